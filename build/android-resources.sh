#!/usr/bin/env bash
# Called by the pom (generate-sources) once the AARs are unpacked into target/aars/<name>/.
# Patches what Debian's aapt 10 rejects in the AARs' resources, then runs aapt: one R.java per
# package (the SDK's and every AAR's) into target/generated-sources/r, and the resource apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
# The pom unzips without overwriting newer files, so patched files stay patched across builds.
rm -rf "$aars"/*/res/*-v3?
stamp=$aars/.patched
if [ ! -f "$stamp" ]; then
  for res in "$aars"/*/res; do
    [ -d "$res" ] || continue
    # values: <id> tags, attrs redefining android: formats, lStar, percent dimens
    find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name=/<item type="id" name=/g;
      s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
      s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
      s/\s*<attr name="android:lStar"\s*\/>//g;
      s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;'
    # forward @id references outside values*
    find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    # material's <macro>s: inline each @macro/X, drop the definitions
    if grep -rqs '<macro ' "$res"; then
      macros=$(mktemp)
      grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$res" > "$macros"
      find "$res" -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
        BEGIN { open(M, "<", "'"$macros"'"); while (<M>) { $m{$1} = $2 if /<macro name="([^"]+)">([^<]*)<\/macro>/ } close M }
        s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g; $_ = "" if /^\s*<macro name=/;'
      rm -f "$macros"
    fi
  done
  touch "$stamp"
fi

mkdir -p "$gen"
args=(-S "$base/src/main/res")
# The host app's own resources in the tests (e.g. a Cordova app's res/xml/config.xml)
[ -d "$base/src/test/res" ] && args+=(-S "$base/src/test/res")
packages=()
# stubs/<library>/ may carry res/ and an AndroidManifest.xml naming the package of its R
for dir in "$aars"/*/ "$base"/stubs/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" --extra-packages "$extra" -F "$target/resources.ap_"

# aapt 10 links against API 29, which lacks android:lStar, so the patch above dropped it from
# core's ColorStateListItem; core's classes still read ColorStateListItem_android_lStar. Put the
# attribute (0x01010647 on the SDKs that have it) back into each R: it sorts after the other
# android: attributes, so the app attributes behind it move up one place.
find "$gen" -name R.java -print0 | xargs -0 perl -0pi -e '
  if (s/(int\[\] ColorStateListItem = \{\s*)((?:0x01\w+,\s*)*)/$1 . $2 . "0x01010647, "/e) {
    my $at = () = $2 =~ /0x01/g;
    s/(ColorStateListItem_(?!android_)\w+ = )(\d+)/$1 . ($2 >= $at ? $2 + 1 : $2)/ge;
    s/(public static final int ColorStateListItem_android_alpha = \d+;)/$1\n        public static final int ColorStateListItem_android_lStar = $at;/;
  }'

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.talvafen.panther.sdk
EOF
