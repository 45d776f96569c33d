#!/usr/bin/env bash
# Build step run by pom.xml in generate-sources: unpacks the AAR dependencies (classes into the class
# folders, res for aapt), rewrites ARouter's support-library references to androidx as Jetifier would,
# generates the greenDAO classes and makes R and target/resources.ap_ with Debian's aapt.
# Arguments: <plugin class path> <local maven repository>
set -euo pipefail
cp=$1
cd "$(dirname "$0")/.."
t=target
aars=$t/aar
gen=$t/generated-sources
rm -rf "$aars/x" "$gen/r" "$gen/greendao"
mkdir -p "$aars/x" "$gen/r" "$gen/greendao" $t/classes $t/test-classes
res=(-S src/main/res)
pkgs=com.aiwan.cn
for scope_dir in "$aars"/zips/*; do
  scope=$(basename "$scope_dir")
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  for aar in "$scope_dir"/*.aar; do
    x=$aars/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    jar=$x/classes.jar
    if [[ $aar == *arouter-api* ]]; then
      printf '%s\n' 'rule android.support.v4.app.Fragment androidx.fragment.app.Fragment' \
        'rule android.support.v4.app.ActivityCompat androidx.core.app.ActivityCompat' \
        'rule android.support.v4.app.ActivityOptionsCompat androidx.core.app.ActivityOptionsCompat' \
        'rule android.support.annotation.** androidx.annotation.@1' > "$x/rules.txt"
      java -cp "$cp" org.pantsbuild.jarjar.Main process "$x/rules.txt" "$jar" "$x/jetified.jar"
      jar=$x/jetified.jar
    fi
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; }
    [ "$scope" = test ] && continue
    if [ -d "$x/res" ]; then
      { grep -rl '<id name=' "$x/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
      res+=(-S "$x/res")
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  done
done
java -cp "$cp" build/GreenDaoSchema.java "$gen/greendao"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen/r" -F $t/resources.ap_ \
  "${res[@]}" --extra-packages "$pkgs"
