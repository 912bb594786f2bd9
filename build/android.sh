#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R with aapt from the app's and the AARs' resources,
# writes Robolectric's test_config.properties, and makes the stand-in servers' certificate.
set -euo pipefail
base=$1
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-res/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/gpstrigger.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/gpstrigger.ap_
android_custom_package=com.raldeto.gpstrigger
PROPS
# The stand-in servers answer for these hosts on this machine.
echo "127.0.0.1 maps.googleapis.com ads-host.example" > "$target/hosts"
if [ ! -f "$target/truststore.jks" ]; then
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=maps.googleapis.com \
    -ext SAN=dns:maps.googleapis.com,dns:ads-host.example -keystore "$target/server.jks" -storepass changeit -keypass changeit
  keytool -exportcert -alias stubs -keystore "$target/server.jks" -storepass changeit -file "$target/stubs.cer"
  keytool -importcert -noprompt -alias stubs -file "$target/stubs.cer" -keystore "$target/truststore.jks" -storepass changeit
fi
