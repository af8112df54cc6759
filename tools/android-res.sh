#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aar/{main,test}/<groupId>.<artifactId>.aar.
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test)
#  2. aapt: R.java for the app and for every AAR package that has resources, plus a resource apk
#     (compiled res + manifest + assets) that Robolectric reads
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
out=$target/android
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for a in "$target"/aar/$scope/*.aar; do
    [ -f "$a" ] && rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
  done
  for j in "$target"/aar/$scope/*/classes.jar "$target"/aar/$scope/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
done

res=(-S "$base/src/main/res") pkgs=()
for d in "$target"/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" -I "$fw" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"

# Robolectric (binary resources, the default) reads manifest, res and assets from this apk alone
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$out/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
