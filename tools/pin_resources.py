#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines is pinned
to the value the committed R.java gives it, so that aapt's table agrees with the compiled R.
Run it after adding or removing a resource: python3 tools/pin_resources.py"""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
r_java = open(os.path.join(root, "src/main/java/com/dradetra/istudy/R.java"), encoding="utf-8").read()

known = {}
for block in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", r_java, re.S):
    for name, value in re.findall(r"public static final int (\w+) = (-?\d+);", block.group(2)):
        known.setdefault(block.group(1), {})[name] = int(value)

defined = {}
def define(kind, name):
    defined.setdefault(kind, set()).add(name)

generated = ("public.xml", "ids.xml")
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for file in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, file), encoding="utf-8", errors="replace").read()
        for name in re.findall(r'@\+id/(\w+)', text):
            define("id", name)
        if kind == "values":
            if file in generated:
                continue
            for tag, attrs in re.findall(r"<(string|color|dimen|style|item|attr|string-array|integer-array|array|bool|integer|drawable)\b([^>]*)>", text):
                name = re.search(r'name="([\w.]+)"', attrs)
                item_type = re.search(r'type="(\w+)"', attrs)
                if not name:
                    continue
                if tag == "item":
                    if item_type:
                        define(item_type.group(1), name.group(1))
                elif tag in ("string-array", "integer-array"):
                    define("array", name.group(1))
                else:
                    define(tag, name.group(1).replace(".", "_"))
        else:
            define(kind, file.split(".")[0])

public, ids, unknown = [], [], []
for kind in sorted(defined):
    for name in sorted(defined[kind]):
        value = known.get(kind, {}).get(name)
        if value is None:
            unknown.append(f"{kind}/{name}")
            continue
        public.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
        if kind == "id":
            ids.append(f'    <item type="id" name="{name}"/>')

header = '<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin_resources.py -->\n<resources>\n'
for file, lines in (("public.xml", public), ("ids.xml", ids)):
    with open(os.path.join(res, "values", file), "w", encoding="utf-8") as out:
        out.write(header + "\n".join(lines) + ("\n" if lines else "") + "</resources>\n")
print(f"pinned {len(public)} resources")
if unknown:
    sys.exit("not in R.java: " + ", ".join(unknown))
