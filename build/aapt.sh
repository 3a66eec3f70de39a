#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go on the
# class path (test-scope androidx ones into test-classes), and Debian's aapt makes R and the
# resource apk from src/main/res and the support libraries' res/. Run by exec-maven-plugin.
set -eu
cd "$(dirname "$0")/../target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $dir in aar/androidx.*) dest=test-classes ;; *) dest=classes ;; esac
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$dest"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res -S aar/com.android.support.appcompat-v7-*/res \
  -S aar/com.android.support.support-compat-*/res -S aar/com.android.support.coordinatorlayout-*/res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.dranevo.taxi.official
PROPS
