#!/usr/bin/env python3
# Builds the sample dictionary and book files read by the stand-in engine (stubs/jni/jwar_engine.c):
#   python3 stubs/data/build_data.py      (needs espeak-ng and lame for the spoken MP3 clips)
# Container, all integers little-endian u32: "JWS1", classify count, then per classify:
# code (4 bytes), attr, item count, and per item: length, bytes (UTF-8 JSON, MP3, PNG or GIF).
import json, os, struct, subprocess, tempfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
TMP = tempfile.mkdtemp()


def container(path, classifies):
    out = [b'JWS1', struct.pack('<I', len(classifies))]
    for code, items in classifies:
        out.append(code.encode() + struct.pack('<II', 0, len(items)))
        for it in items:
            b = it if isinstance(it, bytes) else json.dumps(it, ensure_ascii=False, separators=(',', ':')).encode()
            out.append(struct.pack('<I', len(b)) + b)
    path = os.path.join(HERE, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(b''.join(out))


def mp3(text, voice='en-us'):
    """A short spoken clip: 8 kHz mono, 8 kbit/s."""
    wav, out = os.path.join(TMP, 'a.wav'), os.path.join(TMP, 'a.mp3')
    subprocess.run(['espeak-ng', '-s', '150', '-v', voice, '-w', wav, text], check=True)
    subprocess.run(['lame', '--quiet', '-m', 'm', '--resample', '8', '-b', '8', wav, out], check=True)
    return open(out, 'rb').read()


def png(w, h, done, fg, bg):
    """Stroke frame placeholder: the left part (done of 1) in fg, the rest in bg."""
    row = b'\0' + b''.join(bytes(fg if x < done * w else bg) for x in range(w))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


def gif(rgb, n=16):
    """One-frame n x n GIF: a square of colour rgb on white. LZW codes are 3 bits, a clear code before
    every pixel so the code table never grows."""
    bits, nbits = 0, 0
    data = bytearray()
    for y in range(n):
        for x in range(n):
            for code in (4, 1 if n // 4 <= x < 3 * n // 4 and n // 4 <= y < 3 * n // 4 else 0):
                bits |= code << nbits
                nbits += 3
                while nbits >= 8:
                    data.append(bits & 255); bits >>= 8; nbits -= 8
    bits |= 5 << nbits; nbits += 3
    while nbits > 0:
        data.append(bits & 255); bits >>= 8; nbits -= 8
    blocks = b''.join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255))
    return (b'GIF89a' + struct.pack('<HHBBB', n, n, 0x81, 0, 0) + b'\xff\xff\xff' + bytes(rgb) + b'\0' * 6
            + b'\x2c' + struct.pack('<HHHHB', 0, 0, n, n, 0) + b'\x02' + blocks + b'\0\x3b')


def key(s):  # Java's String.compareToIgnoreCase order (enough for these BMP strings)
    return [ord(c.upper().lower()) for c in s]


# ---- English dictionary ----------------------------------------------------------------------
# nm, UK, US, meanings, example (English\nChinese), phrases, inflections, derivatives, synonyms,
# antonyms, GIF colour
WORDS = [
    ('apple', 'ˈæpl', 'ˈæpl', ['n. 苹果；苹果树'], 'I eat an apple every day.\n我每天吃一个苹果。',
     ['apple tree 苹果树', 'apple juice 苹果汁'], ['复数：apples'], [], [], [], (200, 30, 30)),
    ('big', 'bɪɡ', 'bɪɡ', ['adj. 大的；巨大的'], 'The elephant is very big.\n大象非常大。',
     ['big brother 哥哥'], ['比较级：bigger', '最高级：biggest'], [], ['large'], ['small'], (120, 60, 200)),
    ('book', 'bʊk', 'bʊk', ['n. 书；本子', 'v. 预订'], 'This is my English book.\n这是我的英语书。',
     ['book a ticket 订票'], ['复数：books', '第三人称单数：books', '过去式：booked', '现在分词：booking'],
     ['bookshop'], [], [], (30, 120, 200)),
    ('cat', 'kæt', 'kæt', ['n. 猫'], 'The cat is sleeping.\n猫在睡觉。',
     ['a black cat 一只黑猫'], ['复数：cats'], [], ['kitty'], [], (230, 140, 20)),
    ('dog', 'dɒɡ', 'dɔːɡ', ['n. 狗'], 'My dog likes to run.\n我的狗喜欢跑。',
     ['walk the dog 遛狗'], ['复数：dogs'], ['doggy'], ['puppy'], [], (120, 80, 40)),
    ('water', 'ˈwɔːtə(r)', 'ˈwɔːtər', ['n. 水', 'v. 浇水'], 'Please give me some water.\n请给我一些水。',
     ['drink water 喝水'], ['第三人称单数：waters', '过去式：watered', '现在分词：watering'],
     ['watery'], [], [], (20, 160, 220)),
    ('small', 'smɔːl', 'smɔːl', ['adj. 小的；少的'], 'The mouse is very small.\n老鼠非常小。',
     ['small talk 闲聊'], ['比较级：smaller', '最高级：smallest'], [], ['little'], ['big'], (60, 180, 90)),
]


def english():
    words, gall, ins, eps = [], [], {}, {}
    media = {c: [b''] for c in ('peng', 'pusa', 'pind', 'exmp', 'gif ')}  # index 0: none

    def add(code, data):
        media[code].append(data)
        return len(media[code]) - 1

    for i, (nm, uk, us, means, ex, phs, infl, des, sys_, ans, rgb) in enumerate(WORDS):
        words.append({
            'nm': nm, 'gif': {'sn': add('gif ', gif(rgb))}, 'eps': [{'tx': m} for m in means],
            'pe': {'tx': '[%s]' % uk, 'sn': add('peng', mp3(nm, 'en-gb'))},
            'pa': {'tx': '[%s]' % us, 'sn': add('pusa', mp3(nm, 'en-us'))},
            'pd': {'sn': add('pind', mp3(' '.join(nm), 'en-us'))},
            'exs': [{'tx': ex, 'sn': add('exmp', mp3(ex.split('\n')[0]))}],
            'phs': [{'tx': t} for t in phs], 'ins': [{'tx': t} for t in infl],
            'des': [{'tx': t} for t in des], 'sys': [{'tx': t} for t in sys_], 'ans': [{'tx': t} for t in ans]})
        gall.append({'nm': nm, 'id': i})
        for t in infl:
            form = t.split('：')[1]
            if form != nm:
                ins[form] = i
        for ch in set(c for m in means for c in m if '\u4e00' <= c <= '\u9fff'):
            eps.setdefault(ch, []).append({'id': i, 'word': nm, 'eps': ' '.join(means)})
    container('ansystem/词典/学王词典.JWDIC', [
        ('gall', sorted(gall, key=lambda o: key(o['nm']))),
        ('ins ', [{'nm': f, 'id': ins[f]} for f in sorted(ins, key=key)]),
        ('eps ', [{'nm': c, 'wlist': eps[c]} for c in sorted(eps, key=key)]),
        ('word', words)] + [(c, media[c]) for c in ('peng', 'pusa', 'pind', 'exmp', 'gif ')])


# ---- Character dictionary ---------------------------------------------------------------------
# hz, pinyin, pinyin with tone number (for the clip), radical, traditional, structure, strokes,
# explanation, sentences, words, synonyms, antonyms, riddle, English
CHARS = [
    ('好', 'hǎo', 'hao3', '女', '好', '左右结构', 6, '优点多的；使人满意的，与“坏”相对。',
     '今天天气很好。\n他是我的好朋友。', '好人\n友好\n美好', '佳||良', '坏', '一个女子', 'good; well'),
    ('好', 'hào', 'hao4', '女', '好', '左右结构', 6, '喜爱，与“恶”（wù）相对。',
     '他很好学。\n弟弟好动。', '爱好\n好奇\n好客', '爱||喜', '恶', '一个女子', 'to like; be fond of'),
    ('大', 'dà', 'da4', '大', '大', '独体字', 3, '在体积、面积、数量等方面超过一般或超过所比较的对象，与“小”相对。',
     '这个苹果很大。\n大象的鼻子很长。', '大小\n大人\n伟大', '巨', '小', '一人', 'big; large'),
    ('人', 'rén', 'ren2', '人', '人', '独体字', 2, '能制造工具并使用工具进行劳动的高等动物。',
     '公园里有很多人。', '人民\n大人\n好人', '', '', '一撇一捺', 'person; people'),
    ('水', 'shuǐ', 'shui3', '水', '水', '独体字', 4, '无色、无臭、透明的液体。',
     '我想喝一杯水。', '水果\n喝水\n山水', '', '', '', 'water'),
    ('山', 'shān', 'shan1', '山', '山', '独体字', 3, '地面上由土石构成的隆起的部分。',
     '山上有很多树。', '高山\n山水\n爬山', '', '', '', 'mountain; hill'),
]


def hanzi():
    gall, hanz, mp3s, bhtp, frames = [], {}, [b''], [b''], {}
    for i, (hz, py, tone, bsh, ft, jg, bh, shy, zj, cy, jy, fy, zm, yy) in enumerate(CHARS):
        if hz not in frames:  # one frame per stroke, shared by the readings of a character
            frames[hz] = list(range(len(bhtp), len(bhtp) + bh))
            bhtp += [png(32, 32, (s + 1) / bh, (40, 40, 40), (230, 230, 230)) for s in range(bh)]
        mp3s.append(mp3(tone, 'cmn-latn-pinyin'))
        gall.append({'hz': hz, 'py': py, 'bsh': bsh, 'ft': ft, 'jg': jg, 'bh': bh, 'py.mp3': len(mp3s) - 1,
                     'hz.png': frames[hz], 'shy': shy, 'zj': zj, 'cy': cy, 'jy': jy, 'fy': fy, 'zm': zm, 'yy': yy})
        hanz.setdefault(hz, []).append({'id': i, 'hz': hz})
    container('ansystem/词典/汉字字典.JWDIC', [
        ('hanz', [{'k': k, 'l': hanz[k]} for k in sorted(hanz, key=key)]),
        ('gall', gall), ('mp3 ', mp3s), ('bhtp', bhtp)])


# ---- Point-read book --------------------------------------------------------------------------
PAGES = [  # (unit, start page, sentences, words); each pair is English, pinyin for the Chinese clip, Chinese
    ('Unit 1', 1, [('Hello!', 'ni3 hao3', '你好！'), ('Good morning.', 'zao3 shang4 hao3', '早上好。')],
     [('cat', 'mao1', '猫'), ('dog', 'gou3', '狗')]),
    ('Unit 2', 3, [('This is a book.', 'zhe4 shi4 yi4 ben3 shu1', '这是一本书。'),
                   ('I like apples.', 'wo3 xi3 huan1 ping2 guo3', '我喜欢苹果。')],
     [('apple', 'ping2 guo3', '苹果'), ('book', 'shu1', '书')]),
]


def book():
    clips, kwld, word = [b''], [{'pn': 0, 'pc': []}], [{'pns': 0, 'pne': 0, 'pc': []}]

    def entries(pairs, unit=None):
        pc = []
        for en, tone, zh in pairs:
            clips.append(mp3(en)); clips.append(mp3(tone, 'cmn-latn-pinyin'))
            e = {'yc': en, 'yn': len(clips) - 2, 'zc': zh, 'zn': len(clips) - 1}
            if unit:
                e = dict(unit=unit, **e)
            pc.append(e)
        return pc

    for unit, pn, sentences, words in PAGES:
        kwld.append({'pn': pn, 'pc': entries(sentences, unit)})
        word.append({'pns': pn, 'pne': pn + 1, 'pc': entries(words)})
    container('books/英语一年级.JWAR', [('kwld', kwld), ('word', word), ('mp3 ', clips)])


english()
hanzi()
book()
