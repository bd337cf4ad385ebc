#!/usr/bin/env bash
# Run by the build (generate-sources): the AARs' classes join target/classes, their res, with
# <id name="x"/> written as <item name="x" type="id"/> for Debian's aapt, overlays the app's, and aapt
# makes R for the app, the SDK's cn.lansatec.libproject and each AAR's package, and the resource
# package that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-res
res=(-S src/main/res)
pkgs=cn.lansatec.libproject
for a in $t/aar/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$n.aar")
    if [ -f "$d/classes.jar" ]; then (cd $t/classes && jar xf "../aar/$n/classes.jar"); fi
    [ -d "$d/res" ] || continue
    rm -rf "$t/aar-res/$n" && cp -r "$d/res" "$t/aar-res/$n"
    find "$t/aar-res/$n" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$t/aar-res/$n")
    pkgs+=:$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
