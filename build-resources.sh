#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds (their classes go to
# target/classes), compiles their resources and the app's with Debian's aapt2 into target/app.apk,
# and writes the library R classes to target/gen. The app's own R.java stays hand-written: aapt2
# gets its ids as stable ids, and its generated copy is deleted.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aars $T/flat $T/gen
mkdir -p $T/aars $T/flat $T/gen $T/classes $T/test-classes/com/android/tools
links=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aars/$n
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # framework-res.apk is API 29: drop the folders for later APIs and keep lStar as an app attr.
    rm -rf "$d"/res/*-v3[1-9]* "$d"/res/*-v[4-9][0-9]*
    sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$d"/res/values/values.xml
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    links+=(-R $T/flat/$n.zip --extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
awk '/static final class/ {t = $5} /static final int/ {n = $5; if (t == "style") gsub("_", ".", n); sub(";", "", $7);
  print "com.example.myapplication:" t "/" n " = " $7}' src/main/java/com/example/myapplication/R.java > $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${links[@]}" -R $T/flat/app.zip --stable-ids $T/stable-ids.txt --java $T/gen -o $T/app.apk
rm $T/gen/com/example/myapplication/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.myapplication\n' \
  "$PWD/$T/app.apk" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
