#!/usr/bin/env bash
# Unpacks the AAR libraries, runs aapt over the app's and their resources (writing R for the app's
# module packages and each library), and tells Robolectric where the manifest and resources are.
set -euo pipefail
out=${1:-target}
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar-x"
resdirs=()
pkgs=(com.dallavan.account com.dallavan.baselib com.dallavan.doclibrary com.dallavan.meeting com.dallavan.mzhz
      com.dallavan.zyhz com.dallavan.report com.dallavan.announce com.dallavan.critical com.dallavan.datumsearch
      com.dallavan.docpatientcommunicationford com.dallavan.emergencynotice com.dallavan.antisepticmedicinalmanage
      com.dallavan.update)
unpack() { # aar, classes dir
  local name=$(basename "$1" .aar) dir="$out/aar-x/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$1" -d "$dir"; fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$out"/aar/*.aar; do unpack "$a" "$out/classes"; done
for a in "$out"/test-aar/*.aar; do [ -e "$a" ] && unpack "$a" "$out/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.dallavan.cqjbzyy.doc
PROPS
