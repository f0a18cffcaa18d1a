#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources) with the build directory as its argument. Unpacks the
# AARs that the dependency plugin copied: their classes go to target/classes (main) or
# target/test-classpath (tests). Debian's aapt then makes R.java for the app and for every library
# package, and the resources package that Robolectric loads through test_config.properties.
set -eu
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpack() { # unpack AAR CLASSES_DIR: prints the AAR's folder
  local dir="$target/unpacked/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" "$2"
  (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
  echo "$dir"
}
res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
for aar in "$target"/test-aars/*.aar; do unpack "$aar" "$target/test-classpath" > /dev/null; done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p "$target/test-classpath/com/android/tools"
cat > "$target/test-classpath/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorvatra.memorand
EOF
