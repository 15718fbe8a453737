#!/usr/bin/env bash
# Unpacks the Android libraries that Maven copied to <target>/libs (AARs: classes onto the class path, res for
# aapt; apklibs: sources and res), then runs Debian's aapt for R and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
classes=$target/classes
apksrc=$target/generated-sources/apklib
rdir=$target/generated-sources/r
unpacked=$target/unpacked
mkdir -p "$classes" "$apksrc" "$rdir" "$unpacked" "$target/test-classes/com/android/tools"

res_args=()
for lib in "$target"/libs/*.aar "$target"/libs/*.apklib; do
  name=$(basename "${lib%.*}")
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$lib" -d "$dir"
    # An apklib's libs/ holds its own old support-v4 jar: only AARs' jars go on the class path.
    [ "${lib##*.}" = aar ] && jars=("$dir"/classes.jar "$dir"/libs/*.jar) || jars=()
    for jar in "${jars[@]}"; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/src" ]; then cp -r "$dir"/src/. "$apksrc"/; fi
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done

# stubs/android holds the PullToRefreshScrollView that the app's code needs in place of the library's.
rm -f "$apksrc"/com/handmark/pulltorefresh/library/PullToRefreshScrollView.java
# ViewPagerIndicator's private hasDividerBeforeChildAt clashes with the framework's hidden protected method.
sed -i 's/hasDividerBeforeChildAt/hasDividerBefore/g' "$apksrc"/com/viewpagerindicator/IcsLinearLayout.java

packages=android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.handmark.pulltorefresh.library:com.viewpagerindicator
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$packages" -I "$framework" -J "$rdir" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.javamalls
PROPS
