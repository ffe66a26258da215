#!/bin/sh
# Puts the AAR dependencies' classes on the class path, compiles res/ with aapt into
# target/resources.ap_, makes R classes for the libraries, and points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""
PKGS=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  [ -d $d ] || unzip -qo $f -d $d
done
for d in $T/aar/*/; do
  d=${d%/}
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    # aapt reads ids only in their long form
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
    RES="$RES -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/generated-sources/r \
  --extra-packages "${PKGS#:}"
# R classes that the sources already hold (with their ids pinned in res/values/public.xml) stay the only copy
(cd src/main/java && find . -name R.java) | while read -r f; do rm -f "$T/generated-sources/r/$f"; done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.belvaza.sdk
android_merged_assets=$(pwd)/src/main/assets
EOT
