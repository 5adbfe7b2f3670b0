#!/usr/bin/env bash
# Runs Debian's aapt on the app's resources and those of every AAR that android-libs unpacked:
# writes R.java for the app's packages and for each AAR package, and the resource APK that
# Robolectric reads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
libs=../android-libs/target/aar
out=target/generated-sources/r
mkdir -p "$out"
res=(-S ../src/main/res)
packages=com.sportinginnovations.elreno.module.stats.soccer
for manifest in "$libs"/*/AndroidManifest.xml; do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out" -F target/elreno.apk
