#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs, makes R with aapt, mirrors the sources that are built
# (all of src/main/java but the files named in build/not-built.txt) and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get install -y aapt android-framework-res >/dev/null 2>&1 || { apt-get update >/dev/null && apt-get install -y aapt android-framework-res >/dev/null; }
fi
# target/classes starts empty each build, so no class of an earlier build is seen beside its source
rm -rf $T/classes
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=(com.torbedor.app.vod.scene com.torbedor.app.contentstore com.torbedor.ui com.vellelor.iReaderFree com.apm.applog com.cy.library.test_tools com.alimm.tanx.ui)
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  case "$(basename "$a")" in support-*|appcompat-v7*|recyclerview-v7*|animated-vector-drawable-28*|*-28.0.0.aar) ;;
    *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# the sources built: everything under src/main/java but what build/not-built.txt names
rm -rf $T/built-src && mkdir -p $T/built-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort > $T/all-src.txt
sed -e 's/#.*//' -e 's#^src/main/java/##' -e '/^\s*$/d' build/not-built.txt | sort -u > $T/not-built.txt
comm -23 $T/all-src.txt $T/not-built.txt | while read -r f; do mkdir -p "$T/built-src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/built-src/$f"; done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorvadex.xianRead
P
