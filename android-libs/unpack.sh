#!/usr/bin/env bash
# Unpacks each AAR that dependency:copy put in target/aar into a folder of its name (res/ and the
# manifest, for aapt) and unzips its classes.jar and libs/*.jar into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes
for aar in aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*' >/dev/null
    done
    # Debian's aapt (Android 10) rejects the <id name="..."/> tag of newer AARs.
    values="$dir/res/values/values.xml"
    [ -f "$values" ] && sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$values"
done
exit 0
