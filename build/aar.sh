#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go on the class
# path (Robolectric's test-only ones into target/test-classes), their res is linked by aapt with the
# app's own, which writes R for the app and for every library package that reads R.
set -eu
t=target; x=$t/aar-x; rm -rf $x $t/generated-sources/r; mkdir -p $x $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aars/*.aar; do
  d=$x/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
  case ${d##*/} in monitor-*|espresso-*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
  [ -d "$d/res" ] && { find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; res+=(-S "$d/res"); }
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/aars
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
