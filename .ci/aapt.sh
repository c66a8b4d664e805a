#!/bin/sh
# Build step (maven-antrun, generate-sources): unpacks the AARs' classes onto the class paths, patches their
# resources for Debian's aapt 10, and makes R.java and target/resources.ap_ for Robolectric.
# usage: aapt.sh <target dir> <app package> <other R packages, ':'-joined>
set -e
target="$1"; pkg="$2"; extra="$3"
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-x" "$target/generated-sources/r"
resargs=""
for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x="$target/aar-x/$name"
    if [ ! -d "$x" ]; then
      mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
      if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i \
          -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr name="android:lStar"\s*/>|<attr format="float" name="android_lStar"/>|g' \
          -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
          -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' {} +
        # aapt 10 wants an id defined before a layout names it
        find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        # resources for API 30 and newer name framework symbols that framework-res 29 lacks
        find "$x/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
        # aapt2's <macro> (material): put each macro's value where it is used, then drop the macros
        macros=$(grep -rhs '<macro name=' "$x/res" || true)
        if [ -n "$macros" ]; then
          echo "$macros" | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' > "$x/macros.sed"
          find "$x/res" -name '*.xml' -exec sed -i -f "$x/macros.sed" -e '/<macro name=/d' {} +
        fi
      fi
    fi
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
    if [ "$scope" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      resargs="$resargs -S $x/res"
      if [ -s "$x/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
        case "$p" in androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;; *) extra="$extra:$p";; esac
      fi
    fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"
# assets/pbres.zip, the app's native resource package, is zipped from its text files in src/main/pbres
rm -rf "$target/generated-assets"; mkdir -p "$target/generated-assets"
(cd "$base/src/main/pbres" && jar cfM "$target/generated-assets/pbres.zip" .)
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resargs \
  -A "$base/src/main/assets" -A "$target/generated-assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(echo "$extra" | sed 's/^://')" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
P
