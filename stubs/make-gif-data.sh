#!/usr/bin/env bash
# STAND-IN data: builds the folder that stubs/test/standin/GifService serves in place of the GIF
# service: one folder per tag, each with a few plain placeholder GIFs (two frames of a solid colour
# with a centred block), and for the first two GIFs of a tag an .mp4 of the same name (a bare
# ftyp/mdat placeholder that is only shared as a file, never played).
# Usage: stubs/make-gif-data.sh [OUT_DIR]   (default target/standin-data; writes OUT_DIR/gif)
# Needs python3.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$(mkdir -p "${1:-$top/target/standin-data}" && cd "${1:-$top/target/standin-data}" && pwd)
rm -rf "$out/gif"
mkdir -p "$out/gif"
python3 - "$out/gif" <<'PY'
import os, struct, sys

def lzw(pixels, min_size):
    """GIF's LZW: codes of growing width, packed least significant bit first."""
    clear, end = 1 << min_size, (1 << min_size) + 1
    table = {bytes([i]): i for i in range(clear)}
    width, next_code = min_size + 1, end + 1
    out, acc, nbits = bytearray(), 0, 0
    def put(code):
        nonlocal acc, nbits
        acc |= code << nbits
        nbits += width
        while nbits >= 8:
            out.append(acc & 0xff)
            acc >>= 8
            nbits -= 8
    put(clear)
    word = b''
    for p in pixels:
        w = word + bytes([p])
        if w in table:
            word = w
            continue
        put(table[word])
        if next_code < 4096:
            table[w] = next_code
            next_code += 1
            if next_code > (1 << width) and width < 12:
                width += 1
        else:
            put(clear)
            table = {bytes([i]): i for i in range(clear)}
            width, next_code = min_size + 1, end + 1
        word = bytes([p])
    put(table[word])
    put(end)
    if nbits:
        out.append(acc & 0xff)
    return bytes(out)

def gif(path, w, h, colours):
    """Two frames: colour 0 with a block of colour 1, then colour 1 with a block of colour 0."""
    palette = b''.join(bytes(int(c[i:i + 2], 16) for i in (1, 3, 5)) for c in colours + ['#000000', '#ffffff'])
    data = b'GIF89a' + struct.pack('<HHBBB', w, h, 0xf1, 0, 0) + palette
    data += b'\x21\xff\x0bNETSCAPE2.0\x03\x01\x00\x00\x00'
    for frame in range(2):
        pixels = bytes((1 - frame if h // 4 <= y < h - h // 4 and w // 4 <= x < w - w // 4 else frame)
                       for y in range(h) for x in range(w))
        body = lzw(pixels, 2)
        data += b'\x21\xf9\x04\x00' + struct.pack('<H', 50) + b'\x00\x00'
        data += b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\x02'
        for i in range(0, len(body), 255):
            data += bytes([len(body[i:i + 255])]) + body[i:i + 255]
        data += b'\x00'
    open(path, 'wb').write(data + b'\x3b')

def mp4(path):
    box = lambda kind, body: struct.pack('>I', 8 + len(body)) + kind + body
    open(path, 'wb').write(box(b'ftyp', b'isom' + struct.pack('>I', 512) + b'isomiso2mp41') + box(b'mdat', b''))

tags = {
    'happy': [('#ffcc33', '#ff7744'), ('#ffe066', '#f25f5c'), ('#fff3b0', '#e09f3e'), ('#ffd166', '#06d6a0')],
    'cats': [('#5599ee', '#223366'), ('#88bbff', '#114488'), ('#a0c4ff', '#3a506b')],
    'dance': [('#aa66cc', '#33bbaa'), ('#ee5588', '#222222'), ('#c77dff', '#ffd6ff')],
}
for tag, colours in tags.items():
    folder = os.path.join(sys.argv[1], tag)
    os.makedirs(folder)
    for i, pair in enumerate(colours, 1):
        gif(os.path.join(folder, '%d.gif' % i), 64, 48, list(pair))
        if i <= 2:
            mp4(os.path.join(folder, '%d.mp4' % i))
PY
echo "stand-in GIF data in $out/gif"
