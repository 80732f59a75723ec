#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs that
# copy-dependencies left in target/aar: each classes.jar goes into target/classes (on the compile and
# test class paths). Then one aapt call over src/main/res and every AAR's res/ makes R for the app,
# for com.ksyun.ts.skin and for each AAR package (one id set), and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=()
pkgs=(com.ksyun.ts.skin)
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

# Android 10's framework lacks some attributes that newer AARs name (android:lStar): a small
# package with id 0x01 adds them at their Android ids.
aapt package -f -x -M tools/framework-extra/AndroidManifest.xml -S tools/framework-extra/res -F "$T/framework-extra.apk"

rm -f "$T/resources.ap_"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -I "$T/framework-extra.apk" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra" 2>&1 | grep -v "ResourceType W .*\(inconsistent\|beyond type entryCount\)" || true
[ -f "$T/resources.ap_" ] || exit 1

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenvatec.coveer
EOF
