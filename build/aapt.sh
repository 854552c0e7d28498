#!/bin/bash
# Resource step: unpacks each AAR in target/aar, puts its classes on the class path
# (target/classes), and runs aapt over src/main/res and every AAR's res/ into the R
# sources and the resource apk that Robolectric loads through test_config.properties.
set -e
FRAMEWORK="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$2"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$BASE/src/main/res")
PKGS=""
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
done
rm -rf "$T/classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.cybelor.aoshoping
PROPS
