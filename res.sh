#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, links the resources with Debian's aapt 1 (R classes and
# target/app.ap_ for Robolectric) and puts the AARs' classes on the class paths.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/target"
for aar in aar/*.aar aar-test/*.aar; do
    unzip -qo "$aar" -d "${aar%.aar}"
done
# aapt 1 reads neither <id name=".."/> nor a format on a re-declared android: attribute.
find aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
# Ids that material's layouts use before they declare them.
mkdir -p ids/values r classes test-classes/com/android/tools
echo '<resources><item type="id" name="material_clock_period_am_button"/><item type="id" name="material_timepicker_ok_button"/></resources>' > ids/values/ids.xml
res=() packages=()
for dir in aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    "${res[@]}" -S ids -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
for jar in aar/*/classes.jar aar/*/libs/*.jar; do unzip -qo "$jar" -d classes; done
for jar in aar-test/*/classes.jar; do unzip -qo "$jar" -d test-classes; done
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
