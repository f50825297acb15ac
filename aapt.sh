# Unzips the AARs copied by maven-dependency-plugin, puts their classes on the class path and makes R with Debian's aapt.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qqo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qqo ../../$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  for j in $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && unzip -qqo ../../$j -x 'META-INF/*' 2>/dev/null || true); done
  [ -d $d/res ] && S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && P="$P:$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
# the project holds its own Manifest.java; drop the copy aapt writes for the declared permission
rm -f $T/generated-sources/r/com/obbetro/fangyicai/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obbetro.fangyicai
P
