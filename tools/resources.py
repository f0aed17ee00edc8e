#!/usr/bin/env python3
"""Writes the placeholder resources of the game into src/main/resources (run from the project root).

Images are one flat colour each, at the size and frame layout the code slices; sounds are silent;
the billing files and rigs follow the readers in GameConfig, ChannelInfo, CharacterRig and BodyPart.
"""
import os, struct, zlib

OUT = 'src/main/resources'

def put(path, data):
    path = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)

def png(name, w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    put(name + '.png', b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

def ints(xs):
    return struct.pack('>i', len(xs)) + b''.join(struct.pack('>i', x) for x in xs)

def utfs(xs):
    return struct.pack('>i', len(xs)) + b''.join(utf(x) for x in xs)

# -- images: name, width, height, colour --
for name, w, h, c in [
    ('fengmian', 320, 240, (40, 24, 16)), ('MMchar', 96, 120, (200, 160, 80)),
    ('zibeijing_b', 110, 22, (70, 50, 30)), ('zibeijing_c', 110, 22, (180, 40, 30)),
    ('renyi', 100, 14, (230, 200, 120)), ('UI_shuzired', 77, 7, (220, 40, 40)),
    ('UI_shuzigreen', 77, 7, (40, 220, 40)), ('mouse', 32, 8, (255, 255, 255)),
    ('wonder1', 200, 100, (30, 60, 120)), ('wonder2', 200, 100, (30, 120, 60)),
    ('battle/b0', 320, 20, (60, 80, 60)), ('battle/b1', 320, 20, (40, 60, 40)),
    ('dialogCover', 320, 20, (90, 60, 30)), ('star', 10, 10, (255, 220, 0)),
    ('qqSelect', 8, 22, (255, 255, 0)), ('battle/jiantou', 10, 12, (255, 255, 255)),
    ('xlogo1', 24, 24, (200, 0, 0)), ('xlogo2', 24, 24, (0, 0, 200)),
    ('progressBar', 60, 6, (0, 200, 255)), ('lock', 12, 12, (128, 128, 128)),
    ('equipped', 8, 8, (255, 128, 0)), ('bar', 10, 20, (255, 255, 255)), ('arrow', 8, 8, (255, 255, 0)),
    ('part/0', 16, 16, (120, 120, 120))]:
    png(name, w, h, c)
for i in range(1, 6):
    png('battle/battle%d' % i, 100, 80, (40 * i, 60, 100))

# -- silent sounds 0..10: 8 kHz mono 8-bit WAV, a tenth of a second --
pcm = b'\x80' * 800
for i in range(11):
    put('sound/%d.wav' % i, b'RIFF' + struct.pack('<I', 36 + len(pcm)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
        + b'data' + struct.pack('<I', len(pcm)) + pcm)

# -- rig 34 (title and hero cards): actions 0..21, one frame each, drawing part 0 --
actions = 22
rig = struct.pack('>h', 1) + struct.pack('>h', 0)              # one part, key 0
rig += struct.pack('>h', 0) + struct.pack('>b', 0)             # no alternatives
rig += struct.pack('>h', 1) + struct.pack('>i', 0)             # sprite ref: part 0, frame 0
rig += struct.pack('>h', 1) + b'\0\0' + b'\1'                  # one frame of one sprite
rig += struct.pack('>hh', 0, 1)                                # frame starts
rig += struct.pack('>h', 1) + struct.pack('>i', 0)             # draw command: sprite 0 at 0, 0
rig += struct.pack('>h', actions) + b'\0' * actions + b'\1' * actions
rig += b''.join(struct.pack('>h', 2 * a) for a in range(actions + 1))
rig += struct.pack('>h', actions) + b''.join(struct.pack('>hh', 1 << 10, 0) for a in range(actions))
rig += struct.pack('>hh', 1, 1) + struct.pack('>8h', -8, -16, 8, 0, -8, -16, 8, 0)
rig += struct.pack('>h', 1) + b'\0' * 5
put('rig/34.bin', rig)
put('part/0.bin', utf('part/0') + struct.pack('>hh', 0, 1) + struct.pack('>4h', 0, 0, 16, 16))

# -- billing: /bin/l1.bin, /l2.bin, /com/garsario/channel/bin/fee.bin --
counts = [2, 2, 2, 1, 1, 2, 4, 1, 2, 2]
offers = ['Thú cưng phụ trợ', 'Kích hoạt thương khố', 'Kích hoạt trao đổi Tố tài', 'Mua Chi Thạch Bảo rương',
          'Mua Cấp bậc', 'Đột phá Cấp bậc tối cao', 'Kích hoạt bản chính trò chơi', 'Nguyên địa phục hoạt',
          'Mua kỹ năng tắm điểm', 'Kích hoạt võ tướng']
texts = [o + ': cần gửi ' + str(n) + ' tin nhắn. Đồng ý?' for o, n in zip(offers, counts)]
recommend = ['QQ trung tâm trò chơi', 'http://localhost/qq', '#', '#', '#', 'http://localhost/',
             'Đề cử đặc sắc', 'http://localhost/game1', 'Trò chơi thứ nhất: đánh bại quân địch.',
             'http://localhost/game2', 'Trò chơi thứ hai: xây thành, luyện binh.']
l1 = utf('') + utf('') + utf('') + ints([]) + ints([]) + ints([]) + ints([]) + ints(counts) + ints(counts) + ints([])
l1 += struct.pack('>i', 10) + b'\1' * 10 + ints([]) + utfs([]) + utfs([]) + utfs([t.replace(str(n), 'S') for t, n in zip(texts, counts)])
l1 += utfs([]) + utfs(recommend) + struct.pack('>i', 0)
put('bin/l1.bin', l1)

payload = '|'.join(['10'] + ['00000'] * 10 + [str(n) for n in counts] + ['TQ%d' % i for i in range(10)]).encode('utf-8')
chk = bytearray(5)
for i, b in enumerate(payload):
    chk[i % 5] ^= b
mask = b'TQLTQL'
body = bytes(b ^ mask[i % 6] for i, b in enumerate(payload + bytes(chk)))
put('l2.bin', mask[:3] + body.hex().upper().encode() + mask[3:] + b'\n' + '\n'.join(texts).encode('utf-8') + b'\n')
put('com/garsario/channel/bin/fee.bin', b'\1' + utf(''))
