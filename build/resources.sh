#!/usr/bin/env bash
# Build step run by Maven (generate-sources), from the project folder, after copy-dependencies filled target/aar:
# 1) unpacks each AAR, puts its classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes);
# 2) rewrites three things Debian's aapt 1 rejects in newer AARs' res (and drops old template App*Theme styles);
# 3) one aapt run -> generated R (app), target/R.txt, target/resources.ap_ (what Robolectric loads);
# 4) for each AAR package, an R class holding that AAR's symbols with the app's values.
set -euo pipefail
T=target; U=$T/aar-unpacked; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$GEN"; mkdir -p "$U" "$GEN" $T/classes $T/test-classes
S=(-S src/main/res); A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$U/$n; unzip -qo "$aar" -d "$d"
  out=$T/classes; case $n in androidx.test*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x 'module-info.class' -d $out 2>/dev/null || true; done
  [ $out = $T/test-classes ] && continue
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    # an old AAR's template AppTheme/AppBaseTheme would override QMUI's AppBaseTheme: drop them
    case $n in com.qmuiteam*) ;; *) find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e 's#<style name="App(Base)?Theme".*?</style>##gs' {} + ;; esac
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && A+=(-A "$d/assets")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${S[@]}" "${A[@]}" \
  -J "$GEN" --output-text-symbols $T -F $T/resources.ap_
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
for d in "$U"/*/; do
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$app" ] && [ ! -f "$GEN/${pkg//.//}/R.java" ] || continue
  mkdir -p "$GEN/${pkg//.//}"
  # keep the app's lines for each type+name the AAR lists, plus every id; print one R class
  awk -v pkg="$pkg" 'FNR==NR { want[$2" "$3]=1; next }
    ($2" "$3) in want || $2=="id" { v=$4; for (i=5;i<=NF;i++) v=v" "$i; gsub(/[{}]/,"",v);
      t=($1=="int[]") ? "int[] " $3 " = {" v "}" : "int " $3 " = " v; body[$2]=body[$2] "    public static final " t ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (k in body) print "  public static final class " k " {\n" body[k] "  }";
      print "}" }' "$d/R.txt" $T/R.txt > "$GEN/${pkg//.//}/R.java"
done
