#!/bin/bash
# Run by Maven (generate-sources) from target/: puts the classes of every AAR in target/aar into
# target/classes and compiles all resources with aapt2 into target/app.ap_ + R.java.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf aar-x flat && mkdir -p aar-x flat classes generated-sources/r
R=() P=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar); unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # META-INF stays out, but for the .kotlin_module files through which Kotlin finds top-level functions
    [ -f "$j" ] && { unzip -q -o "$j" -d classes -x 'META-INF/*' 2>/dev/null; unzip -q -o "$j" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true; }
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # Debian's framework table is API 29: drop what needs API 30+ (-v30.. folders; android:lStar,
    # whose app:lStar twin androidx.core reads)
    find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -r {} +
    { grep -rlZ 'android:lStar' "$d/res" || true; } | xargs -0r sed -i -e 's/ *android:lStar="[^"]*"//' -e '/<attr name="android:lStar"/d'
    aapt2 compile --dir "$d/res" -o "flat/${d#aar-x/}.zip"; R+=(-R "flat/${d#aar-x/}.zip")
  fi
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt2 compile --dir ../src/main/res -o flat/app.zip
aapt2 link -I "$FW" --manifest ../src/main/AndroidManifest.xml "${R[@]}" -R flat/app.zip --auto-add-overlay \
  -A ../src/main/assets --java generated-sources/r --extra-packages "$(IFS=:; echo "${P[*]}")" -o app.ap_
