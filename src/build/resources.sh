#!/bin/bash
# Unpacks each support AAR that Maven copied into target/aars in its own folder, puts its classes
# beside the app's (test AARs beside the tests'), makes R and the resource package with Debian's
# aapt, and writes the test_config.properties that Robolectric's binary resource mode reads.
# Run by the pom from the project's root: resources.sh <target folder> <support version>
set -e
target=$1
version=$2
for kind in main test; do
  classes=$target/classes
  [ $kind = test ] && classes=$target/test-classes
  mkdir -p $classes
  for aar in $(find $target/aars/$kind -name '*.aar'); do
    dir=$target/aar/$(basename $(dirname $(dirname $(dirname $aar))))-$(basename $aar .aar)
    rm -rf $dir && mkdir -p $dir
    unzip -qo $aar -d $dir
    if [ -f $dir/classes.jar ]; then unzip -qo $dir/classes.jar -d $classes; fi
  done
done
res() { echo -S $target/aar/support-$1-$version/res; }
mkdir -p $target/generated-sources/r $target/assets
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.compat \
  -M src/main/AndroidManifest.xml -S src/main/res $(res design) $(res appcompat-v7) $(res recyclerview-v7) \
  $(res cardview-v7) $(res coordinatorlayout) $(res transition) $(res support-compat) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r -F $target/cleanbooster.ap_
mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$target/cleanbooster.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=wait.what.cleanbooster
END
