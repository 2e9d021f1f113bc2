#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt2 (package aapt): compiles each unpacked AAR's res/
# and src/main/res, then links them into target/resources.apk (loaded by Robolectric) and writes R.java
# for the app and for every library package. Maven runs it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
aapt2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
out=target/res-build
rm -rf "$out" target/generated-sources/r
mkdir -p "$out/compiled" "$out/expanded" target/generated-sources/r

# aapt2 links against the API 34 framework table (Debian's framework-res.apk is API 29 and lacks
# android:lStar, which androidx.core declares).
(cd target/framework-res && jar -cfM ../../$out/framework.apk resources.arsc AndroidManifest.xml)

# This aapt2 has no <macro>: expand each @macro/NAME to its value and drop the <macro> elements.
python3 - "$out/expanded" target/aar/*/ <<'PY'
import os, re, shutil, sys
dest, aars = sys.argv[1], sys.argv[2:]
macro = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
macros = {}
for aar in aars:
    for root, _, names in os.walk(os.path.join(aar, "res")):
        for n in names:
            if n.endswith(".xml"):
                macros.update(macro.findall(open(os.path.join(root, n), encoding="utf-8").read()))
use = re.compile(r'@macro/([A-Za-z0-9_.]+)')
for aar in aars:
    res = os.path.join(aar, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    target = os.path.join(dest, os.path.basename(aar.rstrip("/")))
    shutil.copytree(res, target)
    for root, _, names in os.walk(target):
        for n in names:
            if not n.endswith(".xml"):
                continue
            p = os.path.join(root, n)
            text = open(p, encoding="utf-8").read()
            if "macro" in text:
                text = macro.sub("", text)
                for _ in range(5):
                    text = use.sub(lambda m: macros[m.group(1)], text)
                open(p, "w", encoding="utf-8").write(text)
PY

packages=()
libs=()
for aar in target/aar/*/; do
  name=$(basename "$aar")
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -d "$out/expanded/$name" ]; then
    "$aapt2" compile --dir "$out/expanded/$name" -o "$out/compiled/$name.zip"
    libs+=(-R "$out/compiled/$name.zip")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
"$aapt2" compile --dir src/main/res -o "$out/compiled/app.zip"

extra=$(IFS=:; echo "${packages[*]}")
"$aapt2" link -I "$out/framework.apk" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --extra-packages "$extra" --java target/generated-sources/r \
  "${libs[@]}" -R "$out/compiled/app.zip" -o target/resources.apk
