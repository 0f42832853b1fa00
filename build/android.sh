#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
# 1. unzips the AARs that maven-dependency-plugin copied to target/aars and puts their classes
#    on the class path (target/classes);
# 2. copies src/main/java, less the files named in build/excluded-sources.txt, to target/src-build;
# 3. runs Debian's aapt over src/main/res and the AARs' res: R.java for the app, each R package
#    the code imports and each AAR package, and target/resources.ap_ for Robolectric;
# 4. writes com/android/tools/test_config.properties, through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.valmevio.wbyiqi
CODE_R_PACKAGES="com.college.signimpl com.dortefen.android.college.pluginlive com.dortefen.collegeshareimp
  com.dortefen.dynamic.permission com.dortefen.mobile.plugin.weblib com.valmevio.basekit com.valmevio.collegernimpl
  com.valmevio.imagepickerimpl com.valmevio.liveimpl com.valmevio.scanimpl com.wb.college.permissionimpl"

mkdir -p $T/aar $T/classes
extra="" res_args=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
    # aapt 10 knows ids only as <item type="id">, not the newer <id> tag
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args="$res_args -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
  fi
done

rm -rf $T/src-build; mkdir -p $T/src-build
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all-sources.txt
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | sed 's/\s*#.*//' > $T/excluded.txt || true
awk 'NR==FNR{ex[++n]=$0; next} {for(i=1;i<=n;i++) if (index($0, ex[i])==1) next; print}' $T/excluded.txt $T/all-sources.txt > $T/build-sources.txt
(cd src/main/java && tar cf - -T ../../../$T/build-sources.txt) | (cd $T/src-build && tar xf -)

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
for p in $CODE_R_PACKAGES; do extra="$extra:$p"; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${extra#:}"

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
