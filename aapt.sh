#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes in target/classes, links src/main/res with their resources into R and target/resources.ap_
set -e
t=${1:-$PWD/target}
args=() pkgs=()
mkdir -p $t/classes $t/test-classes
for a in $t/test-aars/*.aar; do
  if [ ! -f "$t/aars/${a##*/}" ]; then unzip -qo -p "$a" classes.jar > $t/tmp.jar; unzip -qo $t/tmp.jar -d $t/test-classes -x 'META-INF/*'; fi
done
for a in $t/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telmeria.vitalityapp
P
