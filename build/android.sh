#!/usr/bin/env bash
# Run by Maven (antrun) from the project's root: puts every AAR's classes into target/classes,
# makes R and the resource apk with Debian's aapt, and writes Robolectric's test_config.properties.
# Usage: build/android.sh <folder of AARs> <Maven's target folder>
set -e
aars=$1; out=$2; res=''; pkgs=''
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
  d=$out/aars-unpacked/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  -J "$out/generated-sources/r" --extra-packages "${pkgs#:}" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=torsatra.photoeditor\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
