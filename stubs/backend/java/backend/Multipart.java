/*
 * Splits a multipart/form-data body into parts keyed by field name, taking the boundary from the
 * content type; a part whose head has no name is skipped, and a repeated name keeps its last part.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in (see BackendServer): reads a multipart/form-data body (the avatar
 * upload and the Qiniu form upload) into its parts, keyed by field name.
 */
class Multipart {

	static class Part {
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	static Map<String, Part> parse(byte[] body, String contentType) {
		Map<String, Part> parts = new HashMap<String, Part>();
		Matcher m = contentType == null ? null : BOUNDARY.matcher(contentType);
		if (m == null || !m.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int headStart = pos + delimiter.length + 2; // past "\r\n" (or "--" at the end)
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				Part part = new Part();
				Matcher filename = FILENAME.matcher(head);
				part.filename = filename.find() ? filename.group(1) : null;
				int dataStart = headEnd + 4;
				int dataEnd = next - 2; // the "\r\n" before the delimiter
				part.data = new byte[Math.max(0, dataEnd - dataStart)];
				System.arraycopy(body, dataStart, part.data, 0, part.data.length);
				parts.put(name.group(1), part);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
