#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes) and links the app's
# resources with theirs through Debian's aapt: R.java, a resource apk and Robolectric's config.
set -euo pipefail
target=$1; base=$2
aars=$target/aar; gen=$target/generated-sources/r; classes=$target/classes
python3 "$base/scripts/unshade-plugin.py" "$target/kotlin-plugins/kotlin-android-extensions.jar" \
  "$target/kotlin-plugins/kotlin-android-extensions-unshaded.jar"
mkdir -p "$gen" "$classes" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res"); packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  [ -d "$dir" ] || unzip -qqo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x META-INF/MANIFEST.MF -d "$classes" > /dev/null
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aar-test/classes.jar"
  unzip -qqo "$target/aar-test/classes.jar" -x 'META-INF/*' -d "$target/test-classes" > /dev/null
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=gal.xunta.axendacultura
PROPS
