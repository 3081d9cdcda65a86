/*
 * Reads the R.txt that aapt writes under target/aapt and, for each int entry outside styleable,
 * looks up the field of the same type and name in the compiled R class by reflection and checks
 * that both hold the same value.
 */
package com.dradetra.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** aapt's R.txt must give every resource that res/ defines the value the committed R.java gives it. */
public class ResourceIdsTest {

	@Test
	public void aaptIdsEqualCompiledR() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8);
		int checked = 0;
		for (String line : lines) {
			String[] parts = line.split(" ");
			// Lines read "int type name value", so int-array and styleable entries are skipped.
			if (!parts[0].equals("int") || parts[1].equals("styleable")) {
				continue;
			}
			int compiled = Class.forName("com.dradetra.istudy.R$" + parts[1]).getField(parts[2]).getInt(null);
			assertEquals(parts[1] + "/" + parts[2], Integer.decode(parts[3]).intValue(), compiled);
			checked++;
		}
		// Without this check, an empty file would pass with nothing compared.
		assertTrue(checked > 0);
	}
}
