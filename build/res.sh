#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): puts the unpacked AARs' classes on the class path and
# links the resources with Debian's aapt, making the R classes and the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $aars $target/classes $target/generated-sources/r $target/test-classes/com/android/tools

for aar in $target/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || [ -f "$dir/AndroidManifest.xml" ]
    # aapt 1 knows ids only as <item type="id">.
    [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; }
done

# Maven leaves AARs off the class path: their classes go into the output folder.
for jar in $aars/*/classes.jar $aars/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  unzip -qo "$jar" -x 'META-INF/*' 'module-info.class' -d $target/classes
done

# Resource folders of the AARs, and the packages that get an R (the tree writes its own
# androidx.recyclerview.R and androidx.coordinatorlayout.R).
res_args=()
packages=(com.elnenor.gl)
for dir in $aars/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -1)
  case "$pkg" in ""|androidx.recyclerview|androidx.coordinatorlayout) ;; *) packages+=("$pkg") ;; esac
done
# aapt refuses asset names outside ASCII (the templates' 缩略图.png): it links a copy without them,
# and they are zipped into the resource APK after it.
assets=()
if [ -d src/main/assets ]; then
  rm -rf $target/assets && cp -r src/main/assets $target/assets
  LC_ALL=C find $target/assets -type f -name '*[! -~]*' -delete
  assets=(-A $target/assets)
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $fw -J $target/generated-sources/r -F $target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

[ -d src/main/assets ] && (cd src/main && python3 -c '
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as apk:
    for name in sys.argv[2:]:
        apk.write(name)' ../../$target/resources.ap_ $(LC_ALL=C find assets -type f -name '*[! -~]*'))

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.elnenor.mancameramini
PROPS
