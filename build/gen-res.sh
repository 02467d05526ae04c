#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes.jar on the class path (target/classes) and compiles the app's
# res/ with every AAR's res/ into R.java and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
args=()
pkgs=()
for file in $T/aar/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && (cd $T/classes && jar xf "../../$aar/classes.jar")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        args+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melrotra.track
PROPS
