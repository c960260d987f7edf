#!/usr/bin/env bash
# STAND-IN data: builds the data folder that stubs/test/standin/AppServer serves in place of the
# app's store server: two packages of each kind (theme, emoji, sound, font), one of each marked
# carousel, with their preview images and index.tsv, all plain placeholders made here.
#   theme  an apk (aapt) with the colours ColorTheme reads, drawables (a few shapes) under the names
#          DrawableTheme and IconTheme read, a key font (TypefaceTheme) copied from /usr/share/fonts
#          into its assets, and preview.png at its root (ThemeFragment unzips it)
#   emoji  an apk with a drawable for every emoji code of the app's emoji arrays, and preview.png
#   sound  a zip with voice_writer/delete/enter/space.ogg (CustomSoundManager) and preview.png;
#          the ogg is cut from Debian's framework-res.apk
#   font   a zip with a .ttf copied from /usr/share/fonts and a .png preview
# Usage: stubs/make-data.sh [OUT_DIR]   (default target/standin-data; run from the project folder)
# Needs aapt, /usr/share/android-framework-res/framework-res.apk, python3, a .ttf under /usr/share/fonts.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$(mkdir -p "${1:-$top/target/standin-data}" && cd "${1:-$top/target/standin-data}" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
# Up to date when index.tsv is newer than this script and the emoji codes it reads.
if [ "$out/index.tsv" -nt "$0" ] && [ "$out/index.tsv" -nt "$top/src/main/res/values/arrays.xml" ]; then
  echo "stand-in data in $out is up to date"; exit 0
fi
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
rm -rf "$out"/theme "$out"/emoji "$out"/sound "$out"/font "$out"/index.tsv
mkdir -p "$out"/theme "$out"/emoji "$out"/sound "$out"/font

# png FILE WIDTH HEIGHT BACKGROUND [SHAPE_COLOUR]: a solid image, with a centred block if a
# second colour is given.
png() {
  python3 - "$@" <<'EOF'
import struct, sys, zlib
path, w, h, bg = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
fg = sys.argv[5] if len(sys.argv) > 5 else bg
rgb = lambda c: bytes(int(c[i:i + 2], 16) for i in (1, 3, 5))
rows = b''
for y in range(h):
    inner = h // 4 <= y < h - h // 4
    rows += b'\0' + b''.join(rgb(fg) if inner and w // 4 <= x < w - w // 4 else rgb(bg) for x in range(w))
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                       + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
EOF
}

# shape FILE KIND COLOUR [STROKE]: a shape drawable; KIND key (rounded, stroked), rect, icon (oval).
shape() {
  local body
  case $2 in
    key) body="<corners android:radius=\"6dp\"/><solid android:color=\"$3\"/><stroke android:width=\"2dp\" android:color=\"$4\"/>" ;;
    rect) body="<solid android:color=\"$3\"/><size android:width=\"1dp\" android:height=\"1dp\"/>" ;;
    icon) body="<solid android:color=\"$3\"/><size android:width=\"16dp\" android:height=\"16dp\"/>" ;;
  esac
  local form=rectangle; [ "$2" = icon ] && form=oval
  echo "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\" android:shape=\"$form\">$body</shape>" > "$1"
}

# apk NAME PACKAGE RESDIR KIND [ASSETDIR]: packs RESDIR (and ASSETDIR) with preview.png at the root
# into $out/KIND/NAME.apk
apk() {
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' "$2" > "$work/AndroidManifest.xml"
  aapt package -f -M "$work/AndroidManifest.xml" -S "$3" ${5:+-A "$5"} -I "$fw" -F "$out/$4/$1.apk"
  (cd "$work" && cp "$out/$4/$1.png" preview.png && python3 -c "import zipfile,sys; zipfile.ZipFile(sys.argv[1],'a').write('preview.png')" "$out/$4/$1.apk")
}

# row KIND ID TITLE PACKAGE FILE CAROUSEL: one index.tsv line; previews are NAME.png and NAME-carousel.png
row() {
  local name=${5%.*}
  printf '%s\t%s\t%s\t%s\t%s/%s\t%s/%s.png\t%s/%s-carousel.png\tfree\t%s\n' "$1" "$2" "$3" "$4" "$1" "$5" "$1" "$name" "$1" "$name" "$6" >> "$work/index.tsv"
}

previews() { # KIND NAME BACKGROUND SHAPE_COLOUR
  png "$out/$1/$2.png" 96 64 "$3" "$4"
  png "$out/$1/$2-carousel.png" 180 92 "$3" "$4"
}

# The two smallest .ttf files on this machine: the fonts' packages and the themes' key fonts.
mapfile -t ttfs < <(find /usr/share/fonts -name '*.ttf' -printf '%s %p\n' | sort -n | head -2 | cut -d' ' -f2-)
[ ${#ttfs[@]} -ge 2 ] || { echo "make-data.sh: need two .ttf files under /usr/share/fonts" >&2; exit 1; }

# ---- themes: NAME BACKGROUND KEY PRESSED TEXT ACCENT FUNCTION SPACE TTF
theme() {
  local name=$1 bg=$2 key=$3 pressed=$4 text=$5 accent=$6 function=$7 space=$8 res="$work/theme-$1"
  mkdir -p "$res/values" "$res/drawable" "$work/theme-$1-assets"
  cp "$9" "$work/theme-$1-assets/key.ttf"
  echo '<resources><string name="key_typeface">key.ttf</string></resources>' > "$res/values/strings.xml"
  {
    echo '<resources>'
    for c in key_text_color:$text emoji_top_ico_normal:$text emoji_top_ico_pressed:$accent \
        emoji_top_page_line_now:$accent emoji_top_background:$bg emoji_top_page_line_color:$key \
        emoji_bottom_background:$bg emoji_bottom_icon_normal:$text emoji_bottom_icon_pressed:$accent \
        emoji_bottom_icon_pressed_background:$pressed btn_menu_switch_color:$text \
        btn_menu_pack_up_color:$text btn_menu_pack_up_background_color:$key; do
      echo "  <color name=\"${c%%:*}\">${c#*:}</color>"
    done
    echo '</resources>'
  } > "$res/values/colors.xml"
  # One shape file per look; every name DrawableTheme and IconTheme read is an alias of one.
  shape "$res/drawable/look_background.xml" rect "$bg"
  shape "$res/drawable/look_key.xml" key "$key" "$bg"
  shape "$res/drawable/look_pressed.xml" key "$pressed" "$bg"
  shape "$res/drawable/look_function.xml" key "$function" "$bg"
  shape "$res/drawable/look_space.xml" key "$space" "$bg"
  shape "$res/drawable/look_shift_on.xml" key "$accent" "$bg"
  shape "$res/drawable/look_shift_pressed_on.xml" key "$pressed" "$accent"
  shape "$res/drawable/look_divider.xml" rect "$text"
  shape "$res/drawable/look_icon.xml" icon "$text"
  shape "$res/drawable/look_icon_shift.xml" icon "$accent"
  shape "$res/drawable/look_icon_delete.xml" icon "#e05050"
  shape "$res/drawable/look_icon_enter.xml" icon "#50c878"
  {
    echo '<resources>'
    for d in background:background more_background:background more_suggestion_background:background \
        suggestion_background:background empty_normal:key input_normal:key space_key_normal:space more_normal:key \
        more_suggestion_normal:key function_normal:function btn_keyboard_key_normal:key btn_shift_key_normal_off:key \
        preview_normal:key preview_left_normal:key preview_right_normal:key preview_more:key preview_left_more:key \
        preview_right_more:key btn_suggestion_background_normal:key btn_suggestion_word_background:key \
        empty_pressed:pressed input_pressed:pressed space_key_pressed:pressed more_pressed:pressed \
        more_suggestion_pressed:pressed function_pressed:pressed btn_keyboard_key_pressed:pressed \
        btn_shift_key_pressed_off:pressed btn_suggestion_background_pressed:pressed \
        btn_shift_key_normal_on:shift_on btn_shift_key_pressed_on:shift_pressed_on suggestions_strip_divider:divider \
        settings_key:icon space_key:icon tab_key:icon shortcut_key:icon space_key_for_number_layout:icon \
        language_switch_key:icon zwnj_key:icon zwj_key:icon emoji_action_key:icon emoji_normal_key:icon \
        btn_setting_button:icon btn_hide_menu:icon btn_more_suggestions_strip_key:icon btn_keyboard:icon \
        btn_back:icon shift_key:icon_shift shift_key_shifted:icon_shift delete_key:icon_delete enter_key:icon_enter \
        go_key:icon_enter search_key:icon_enter send_key:icon_enter next_key:icon_enter done_key:icon_enter \
        previous_key:icon_enter; do
      echo "  <item type=\"drawable\" name=\"${d%%:*}\">@drawable/look_${d#*:}</item>"
    done
    echo '</resources>'
  } > "$res/values/drawables.xml"
  previews theme "$name" "$bg" "$key"
  apk "$name" "com.ixlefen.coolkey.theme.$name" "$res" theme "$work/theme-$1-assets"
}
theme ocean '#0d3b66' '#1b5e8c' '#4f9dd1' '#fff3c4' '#faa916' '#7a4988' '#2a7f62' "${ttfs[0]}"
theme forest '#1e3d2f' '#2f6b4f' '#5fa37f' '#ffffff' '#f4d35e' '#8c5a1b' '#3d5a80' "${ttfs[1]}"
row theme 101 Ocean com.ixlefen.coolkey.theme.ocean ocean.apk 1
row theme 102 Forest com.ixlefen.coolkey.theme.forest forest.apk 0

# ---- emoji: every code of the app's emoji arrays (items of arrays named emoji_*) gets one of four shapes.
codes=$(python3 - "$top/src/main/res/values" <<'EOF'
import glob, re, sys
codes = []
for f in sorted(glob.glob(sys.argv[1] + '/*.xml')):
    for body in re.findall(r'<(?:string-|)array name="emoji_[^"]*"[^>]*>(.*?)</(?:string-|)array>', open(f).read(), re.S):
        codes += [c.strip() for c in re.findall(r'<item>([^<]*)</item>', body)]
print(' '.join(dict.fromkeys(c for c in codes if c)))
EOF
)
emoji() { # NAME FORM COLOURS...
  local name=$1 form=$2 res="$work/emoji-$1" i=0; shift 2
  mkdir -p "$res/values" "$res/drawable"
  local colours=("$@")
  for i in 0 1 2 3; do
    echo "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\" android:shape=\"$form\"><solid android:color=\"${colours[$i]}\"/><size android:width=\"32dp\" android:height=\"32dp\"/></shape>" > "$res/drawable/face_$i.xml"
  done
  { echo '<resources>'; i=0
    for c in $codes; do echo "  <item type=\"drawable\" name=\"$c\">@drawable/face_$((i++ % 4))</item>"; done
    echo '</resources>'; } > "$res/values/emoji.xml"
  previews emoji "$name" "${colours[0]}" "${colours[1]}"
  apk "$name" "com.ixlefen.coolkey.emoji.$name" "$res" emoji
}
emoji dots oval '#ffcc33' '#ff7744' '#66bb66' '#5599ee'
emoji squares rectangle '#aa66cc' '#33bbaa' '#ee5588' '#999999'
row emoji 201 Dots com.ixlefen.coolkey.emoji.dots dots.apk 1
row emoji 202 Squares com.ixlefen.coolkey.emoji.squares squares.apk 0

# ---- sounds: the ring of framework-res.apk cut after its first audio page.
python3 - "$fw" "$work/voice.ogg" <<'EOF'
import struct, sys, zipfile
data = zipfile.ZipFile(sys.argv[1]).read('res/raw/fallbackring.ogg')
pages, i = [], 0
while i < len(data):
    n = data[i + 26]
    size = 27 + n + sum(data[i + 27:i + 27 + n])
    pages.append(bytearray(data[i:i + size]))
    i += size
def crc(b):
    r = 0
    for x in b:
        r ^= x << 24
        for _ in range(8):
            r = ((r << 1) ^ 0x04c11db7 if r & 0x80000000 else r << 1) & 0xffffffff
    return r
pages = pages[:3]                     # identification, comment+setup, first audio page
pages[-1][5] |= 4                     # end of stream
pages[-1][22:26] = b'\0\0\0\0'
pages[-1][22:26] = struct.pack('<I', crc(pages[-1]))
open(sys.argv[2], 'wb').write(b''.join(pages))
EOF
sound() { # NAME BACKGROUND SHAPE_COLOUR
  previews sound "$1" "$2" "$3"
  mkdir -p "$work/sound-$1"
  for v in writer delete enter space; do cp "$work/voice.ogg" "$work/sound-$1/voice_$v.ogg"; done
  cp "$out/sound/$1.png" "$work/sound-$1/preview.png"
  (cd "$work/sound-$1" && python3 -c "import zipfile,sys; z=zipfile.ZipFile(sys.argv[1],'w'); [z.write(f) for f in sys.argv[2:]]" \
    "$out/sound/$1.zip" voice_writer.ogg voice_delete.ogg voice_enter.ogg voice_space.ogg preview.png)
}
sound chime '#334455' '#88ccff'
sound click '#443322' '#ffcc88'
row sound 301 Chime com.ixlefen.coolkey.sound.chime chime.zip 1
row sound 302 Click com.ixlefen.coolkey.sound.click click.zip 0

# ---- fonts: the two smallest .ttf files on this machine.
font() { # NAME TTF BACKGROUND SHAPE_COLOUR
  previews font "$1" "$3" "$4"
  mkdir -p "$work/font-$1"
  cp "$2" "$work/font-$1/$1.ttf"
  cp "$out/font/$1.png" "$work/font-$1/$1.png"
  (cd "$work/font-$1" && python3 -c "import zipfile,sys; z=zipfile.ZipFile(sys.argv[1],'w',zipfile.ZIP_DEFLATED); [z.write(f) for f in sys.argv[2:]]" \
    "$out/font/$1.zip" "$1.ttf" "$1.png")
}
font first "${ttfs[0]}" '#222222' '#dddddd'
font second "${ttfs[1]}" '#dddddd' '#222222'
row font 401 "$(basename "${ttfs[0]}" .ttf)" com.ixlefen.coolkey.font.first first.zip 1
row font 402 "$(basename "${ttfs[1]}" .ttf)" com.ixlefen.coolkey.font.second second.zip 0
# Written last, so a failed run leaves no index that looks up to date.
mv "$work/index.tsv" "$out/index.tsv"
echo "stand-in data in $out"
