#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Debian's aapt packs src/main/res with the AARs' res
# into target/resources.ap_, the libraries' R classes are compiled from aapt's output, Robolectric
# gets its test_config.properties, and the stand-in web service (stubs/service) gets its classes,
# its key and the hosts file that points the app's host names at this machine.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aapt" "$t/aar" "$t/aar-res"

# The AARs (copied by Maven) are unpacked; their classes (and libs/*.jar) go onto the class path
# through target/classes.
if [ ! -f "$t/aar/.unpacked" ]; then
  for aar in "$t"/aar-files/*.aar; do
    unzip -q -o "$aar" -d "$t/aar/$(basename "$aar" .aar)"
  done
  for jar in "$t"/aar/*/classes.jar "$t"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && (cd "$t/classes" && jar xf "$jar" && rm -rf META-INF)
  done
  touch "$t/aar/.unpacked"
fi

# aapt v1 rejects three forms in the AARs' res: rewrite them in a copy.
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$t"/aar/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    if [ ! -d "$t/aar-res/$name" ]; then
      cp -r "$aar/res" "$t/aar-res/$name"
      find "$t/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
      find "$t/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    res_args+=(-S "$t/aar-res/$name")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

gen=$t/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" --output-text-symbols "$t/aapt" -F "$t/resources.ap_"

# The tracked R.java stays the app's R: each of its ids must be the one aapt gave.
# (R.anim.zoom aside: aapt v1 always gives attr the type 0x01, and no code uses it.)
awk '
  FNR == NR { ids[$2 "." $3] = $4; next }
  /static final class/ { type = $5 }
  /public static int/ { name = $4; id = $6; sub(/;/, "", id)
    if ((type "." name) in ids && type "." name != "anim.zoom" && tolower(ids[type "." name]) != tolower(id)) {
      print "R." type "." name ": tracked " id ", aapt " ids[type "." name]; bad = 1 } }
  END { exit bad }' "$t/aapt/R.txt" "$base/src/main/java/air/com/airbushelicopters/tipi/R.java"

rm -f "$gen/air/com/airbushelicopters/tipi/R.java"
find "$gen" -name R.java > "$t/aapt/sources"
javac -nowarn -d "$t/classes" @"$t/aapt/sources"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=air.com.airbushelicopters.tipi
PROPS

# The stand-in web service: its classes, a key naming every host the app calls, and the hosts file.
stub=$t/stub
mkdir -p "$stub/classes" "$stub/log"
javac -nowarn -d "$stub/classes" $(find "$base/stubs/service/java" -name '*.java')
hosts="www.northwind-rotorcraft.example www.vendor.example www.techpub-portal.example www.techdocs.example www.events-portal.example"
if [ ! -f "$stub/keystore.p12" ]; then
  san=$(printf 'dns:%s,' $hosts)dns:localhost,ip:127.0.0.1
  keytool -genkeypair -keyalg RSA -keysize 2048 -alias stub -dname CN=techpub-stub -validity 3650 \
    -ext "SAN=$san" -keystore "$stub/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
fi
printf '127.0.0.1 %s\n' $hosts localhost > "$stub/hosts"
