#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin, phase generate-sources) from the project dir.
# In : target/aar/{compile,runtime,test}/*.aar, copied there by dependency:copy-dependencies.
# Out: classes of each AAR (classes.jar + libs/*.jar) -> target/classes (test-scope AARs: target/test-classes);
#      R.java for the app package and for every AAR package that has an R.txt -> target/generated-sources/r;
#      the resource APK target/resources.ap_ (app + AAR res and assets) and Robolectric's
#      target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "android-prep: run 'apt-get install -y aapt android-framework-res unzip' first" >&2; exit 1; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PACKAGE=$(pkg src/main/AndroidManifest.xml)
# R classes that the app's own modules import besides its own (built from the same resources)
EXTRA_R_PACKAGES="com.norvarel.photopicker com.lansarex.image com.netease.nim.uikit"
rm -rf $T/aar/x $T/generated-sources/r
mkdir -p $T/aar/x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=() ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar/x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  # androidx AARs (pulled in by flexbox) repeat the support library's resources under new formats:
  # their R classes are made from the support library's resources of the same names instead
  if [ -d "$d/res" ] && [[ "$(basename "$d")" != androidx.* ]]; then RES+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then ASSETS+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(pkg "$d/AndroidManifest.xml")"); fi
done
APP_RES=(); [ -d src/main/res ] && APP_RES=(-S src/main/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${APP_RES[@]}" "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" $EXTRA_R_PACKAGES | sort -u | paste -sd:)"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
