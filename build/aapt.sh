#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: puts each AAR's classes beside the app's classes (test
# AARs beside the tests'), makes R for the app and every AAR and the resources apk with the assets
# with aapt, and tells Robolectric where they are.
# Arguments: the project folder, the framework apk to link against.
set -e
base=$1
rm -rf aar/x generated-sources/r
mkdir -p aar/x generated-sources/r classes test-classes/com/android/tools
res=()
packages=()
for kind in main test; do
    out=classes
    [ $kind = test ] && out=test-classes
    for aar in aar/$kind/*.aar; do
        dir=aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $out
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$2" -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F app.apk
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/app.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.dranerel.indahouse
END
