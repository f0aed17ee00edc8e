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

# -- rigs, in the format CharacterRig.load reads --
def rig(parts, sprites, frames, actions, bodies, aims, events):
    """parts: part keys; sprites: (part, frame); frames: (body box, aim box, [(sprite, x, y, transform)]);
    actions: (event, [(frame, ticks, flags)]) with flags = step | hit type << 4 | override << 8 | event << 12;
    bodies, aims: boxes {x1, y1, x2, y2}; events: (speed, launch speed, 0, launch acceleration, 0)."""
    b = struct.pack('>h', len(parts)) + b''.join(struct.pack('>h', k) for k in parts)
    b += b'\0\0' * len(parts) + b'\0' * len(parts)
    b += struct.pack('>h', len(sprites)) + b''.join(struct.pack('>i', k << 16 | f) for k, f in sprites)
    b += struct.pack('>h', len(frames)) + b''.join(struct.pack('>bb', h, a) for h, a, _ in frames)
    b += bytes(len(d) for _, _, d in frames)
    start = [0]
    for _, _, d in frames:
        start.append(start[-1] + len(d))
    b += b''.join(struct.pack('>h', x) for x in start)
    cmds = [t << 28 | i << 18 | (x & 0x1FF) << 9 | (y & 0x1FF) for _, _, d in frames for i, x, y, t in d]
    b += struct.pack('>h', len(cmds)) + b''.join(struct.pack('>i', c) for c in cmds)
    b += struct.pack('>h', len(actions)) + bytes(e for e, _ in actions) + bytes(len(st) for _, st in actions)
    start = [0]
    for _, st in actions:
        start.append(start[-1] + 2 * len(st))
    b += b''.join(struct.pack('>h', x) for x in start)
    b += struct.pack('>h', start[-1] // 2) + b''.join(struct.pack('>hH', f | t << 10, fl) for _, st in actions for f, t, fl in st)
    b += struct.pack('>hh', len(bodies), len(aims)) + b''.join(struct.pack('>4h', *x) for x in bodies + aims)
    b += struct.pack('>h', len(events)) + b''.join(struct.pack('>5b', *e) for e in events)
    return b

def part(n, w, h, rgb):
    png('part/%d' % n, w, h, rgb)
    put('part/%d.bin' % n, utf('part/%d' % n) + struct.pack('>hh', 0, 1) + struct.pack('>4h', 0, 0, w, h))

def still(count, sprite_part, w, h, ticks=1, frames=1):
    """A rig of count actions of one part centred on the point, each frames long."""
    return rig([sprite_part], [(sprite_part, 0)], [(0, 0, [(0, -w // 2, -h // 2, 0)])],
               [(0, [(0, ticks, 0)] * frames)] * count, [(-w // 2, -h // 2, w // 2, h // 2)], [(0, 0, 0, 0)], [(0, 0, 0, 0, 0)])

# rig 34: title and hero cards, actions 0..21 of part 0
put('rig/34.bin', rig([0], [(0, 0)], [(0, 0, [(0, 0, 0, 0)])], [(0, [(0, 1, 0)])] * 22, [(-8, -16, 8, 0)], [(-8, -16, 8, 0)], [(0, 0, 0, 0, 0)]))
part(1, 24, 48, (60, 90, 200))     # a hero's body
part(3, 12, 12, (255, 230, 80))    # an effect's spark
part(4, 14, 14, (230, 150, 60))    # an item or skill icon
part(5, 28, 6, (240, 240, 240))    # a weapon's swing
put('rig/30.bin', still(64, 4, 14, 14))
put('rig/31.bin', still(80, 3, 12, 12, 2, 3))

# heroes 0..15: body frames 0 still, 1 strike, 2 skill, 3 lying; one event (speed, launch) an action
HIT, SKILL = 2 << 12, 3 << 12
body = (0, -12, -48, 0)
frames = [(0, 0, [body]), (0, 1, [body, (1, 10, -30, 0)]), (0, 2, [body, (1, 10, -40, 0), (1, 10, -20, 0)]),
          (0, 0, [(0, -24, -24, 1)])]
strike = [(0, 2, 0), (1, 2, HIT), (0, 2, 0)]
hero = {0: [(0, 4, 0)], 1: [(0, 3, 0)] * 2, 2: [(0, 2, 0)] * 2, 5: strike, 6: strike, 7: strike, 8: [(0, 4, 0)], 9: strike,
        11: strike, 16: [(0, 3, 0)] * 2, 17: [(0, 3, 0)] * 2, 18: [(0, 4, 0)], 19: [(0, 8, 0)], 20: [(3, 3, 0), (0, 3, 0)],
        24: [(0, 3, 0)] * 2, 25: [(3, 3, 0)] * 2, 27: [(3, 3, 0)] * 2, 28: [(3, 5, 0)] * 3, 30: [(1, 2, HIT)] * 2 + [(0, 2, 0)],
        32: [(3, 3, 0)] * 2, 34: [(1, 2, HIT)] * 2, 35: [(2, 3, SKILL)] * 2}
for a in range(12, 16):
    hero[a] = [(0, 2, 0), (2, 2, SKILL), (2, 2, SKILL), (0, 2, 0)]
speed = {1: 2, 2: 4, 9: 3, 24: -1, 27: -2, 34: 6}
hero_events = [(speed.get(a, 0), -6 if a == 25 else 0, 0, 1 if a == 25 else 0, 0) for a in range(36)]
hero_rig = rig([1, 5], [(1, 0), (5, 0)], frames, [(a, hero.get(a, [(0, 2, 0)])) for a in range(36)],
               [(-12, -48, 12, 0)], [(0, 0, 0, 0), (0, -40, 44, -8), (-10, -50, 70, 8)], hero_events)
for h in range(16):
    put('rig/%d.bin' % h, hero_rig)

# monsters 16..27 (actions 0..32 of Monster.actionTable), the boss 28 (Monster2), breakable objects 29 (Tower)
part(2, 24, 40, (200, 60, 50))     # a monster's body
part(6, 32, 40, (150, 110, 60))    # a breakable object
part(7, 20, 20, (220, 190, 90))    # the pet's body
mbody = (0, -12, -40, 0)
mframes = [(0, 0, [mbody]), (0, 1, [mbody, (1, 10, -26, 0)]), (0, 0, [mbody]), (0, 0, [(0, -20, -24, 1)])]
mstrike = [(0, 3, 0), (1, 2, HIT), (0, 3, 0)]
monster = {0: [(0, 4, 0)], 1: [(0, 3, 0)] * 2, 2: [(0, 2, 0)] * 2, 5: mstrike, 6: mstrike, 7: mstrike, 9: mstrike, 10: mstrike,
           11: mstrike, 12: mstrike, 13: mstrike, 14: mstrike, 15: mstrike, 19: [(0, 6, 0)], 20: [(3, 3, 0), (0, 3, 0)],
           24: [(0, 3, 0)] * 2, 25: [(3, 3, 0)] * 2, 26: mstrike, 27: [(3, 4, 0)] * 2, 28: [(3, 5, 0)] * 3, 31: mstrike}
mspeed = {1: 2, 2: 4, 9: 2, 24: -3, 25: -2, 26: 5, 31: 2}
monster_rig = rig([2, 5], [(2, 0), (5, 0)], mframes, [(a, monster.get(a, [(0, 3, 0)])) for a in range(33)],
                  [(-12, -40, 12, 0)], [(0, 0, 0, 0), (0, -36, 36, -6)],
                  [(mspeed.get(a, 0), -6 if a == 25 else 0, 0, 1 if a == 25 else 0, 0) for a in range(33)])
for m in range(16, 28):
    put('rig/%d.bin' % m, monster_rig)
blast = (1, 2, [(0, -12, -12, 0)])
boss = {2: [(0, 4, 0)] * 2, 3: [(0, 4, 0)] * 2, 4: [(0, 4, 0)] * 2, 5: [(1, 2, HIT)] * 3, 6: [(1, 3, HIT)] * 2, 7: [(1, 3, HIT)] * 2,
        8: [(2, 5, 0)] * 3}
put('rig/28.bin', rig([2, 3], [(2, 0), (3, 0)], [(0, 0, [mbody]), blast, (0, 0, [(0, -20, -24, 1)])],
                      [(0, boss.get(a, [(0, 4, 0)])) for a in range(9)], [(-12, -40, 12, 0)],
                      [(0, 0, 0, 0), (0, 0, 0, 0), (-20, -30, 20, 4)], [(0, 0, 0, 0, 0)]))
tower = {1: [(0, 2, 0)] * 2, 3: [(0, 2, 0)] * 2, 5: [(0, 2, 0)] * 2, 6: [(1, 3, 0), (1, 3, HIT), (1, 3, 0)]}
put('rig/29.bin', rig([6, 3], [(6, 0), (3, 0)], [(0, 0, [(0, -16, -40, 0)]), (0, 1, [(0, -16, -40, 0), (1, -6, -30, 0)])],
                      [(0, tower.get(a, [(0, 4, 0)])) for a in range(7)], [(-16, -40, 16, 0)], [(0, 0, 0, 0), (-40, -40, 40, 10)],
                      [(0, 0, 0, 0, 0)]))
# pickups 32 (an item's icon on the ground), the pet 33
put('rig/32.bin', rig([4], [(4, 0)], [(0, 0, [(0, -7, -14, 0)])], [(0, [(0, 1, 0)])] * 64, [(-7, -14, 7, 0)], [(0, 0, 0, 0)],
                      [(0, 0, 0, 0, 0)]))
pbody = (0, -10, -20, 0)
pet = {1: [(0, 3, 0)] * 2, 5: [(0, 2, 0), (1, 2, HIT), (0, 2, 0)], 24: [(0, 3, 0)] * 2}
put('rig/33.bin', rig([7, 5], [(7, 0), (5, 0)], [(0, 0, [pbody]), (0, 1, [pbody, (1, 8, -14, 0)])],
                      [(0, pet.get(a, [(0, 4, 0)])) for a in range(26)], [(-10, -20, 10, 0)], [(0, 0, 0, 0), (0, -24, 30, 4)],
                      [(0, 0, 0, 0, 0)]))

# merchants 35: standing still
part(8, 24, 44, (60, 170, 90))
put('rig/35.bin', rig([8], [(8, 0)], [(0, 0, [(0, -12, -44, 0)])], [(0, [(0, 4, 0)])], [(-12, -44, 12, 0)], [(0, 0, 0, 0)],
                      [(0, 0, 0, 0, 0)]))

# maps 1..37 (battle record numbers): 60 x 18 tiles of 16, a wall band on top, pillars, walls at the ends;
# the next battle starts on tile (1, 15)
png('map/tiles', 16, 16, (50, 100, 50))
cols, rows = 60, 18
walls = bytes(1 if r < 6 or c in (0, cols - 1) or (r == 6 and c % 10 == 5) else 0 for r in range(rows) for c in range(cols))
for n in range(1, 38):
    put('map/%d.bin' % n, struct.pack('>4h', cols, rows, 16, 16) + utf('map/tiles') + walls + walls + bytes(cols * rows))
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

# quest rewards: 127 entries in the format Reward.loadRewards reads, each worth some gold
rewards = struct.pack('>h', 127)
for i in range(127):
    rewards += struct.pack('>bb', i, 0) + utf('Nhiệm vụ %d' % (i + 1)) + utf('Hoàn thành nhiệm vụ %d.' % (i + 1)) + utf('') + utf('')
    rewards += struct.pack('>bhbh', 1, 10, 0, 100 * (i % 10 + 1)) + b'\0\0\0'
put('bin/reward.bin', rewards)
