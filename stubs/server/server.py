#!/usr/bin/env python3
# Stand-in for the app's servers, on this machine (Python 3 standard library only):
#   python3 stubs/server/server.py [port]      (or env STUB_PORT; default 8765, the app's default Http.BASE_URL)
# The app backend (Http.BASE_URL): timestamp, login checked by the SignUtil rule, token check, word and
# character lookups (header "token" must be a token this server issued), goods list, order numbers and
# the media files its data names (read from the sample dictionaries under stubs/data). The finger-reading
# licence server (login/license) and the device-registration server always refuse.
# Data: stubs/data/server/data.json.
import hashlib, json, os, secrets, struct, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qsl, unquote

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data')
DATA = json.load(open(os.path.join(DATA_DIR, 'server', 'data.json'), encoding='utf-8'))
TOKENS = set()
LOCK = threading.Lock()
TYPES = {'peng': 'audio/mpeg', 'pusa': 'audio/mpeg', 'pind': 'audio/mpeg', 'exmp': 'audio/mpeg', 'mp3 ': 'audio/mpeg',
         'gif ': 'image/gif', 'bhtp': 'image/png'}


def signature(params):
    """SignUtil's rule: MD5 hex of "k=v&..." over the parameters in key order, the app secret included."""
    return hashlib.md5('&'.join('%s=%s' % (k, params[k]) for k in sorted(params)).encode('utf-8')).hexdigest()


def media(name, code, index):
    """Item index of classify code in a sample container ("JWS1", see stubs/data/build_data.py)."""
    with open(os.path.join(DATA_DIR, DATA['media'][name]), 'rb') as f:
        b = f.read()
    pos, (count,) = 8, struct.unpack_from('<I', b, 4)
    for _ in range(count):
        c, n = b[pos:pos + 4].decode(), struct.unpack_from('<I', b, pos + 8)[0]
        pos += 12
        for i in range(n):
            size = struct.unpack_from('<I', b, pos)[0]
            if c == code and i == index:
                return b[pos + 4:pos + 4 + size]
            pos += 4 + size
    return None


def with_base(entry, base):
    """The entry with its media paths made absolute on this server."""
    out = {}
    for k, v in entry.items():
        if isinstance(v, str) and v.startswith('media/'):
            v = base + v
        elif isinstance(v, list):
            v = [base + x if isinstance(x, str) and x.startswith('media/') else x for x in v]
        out[k] = v
    return out


class Handler(BaseHTTPRequestHandler):
    def reply(self, obj, status=200, ctype='application/json; charset=utf-8'):
        body = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def issued(self, token):
        with LOCK:
            return token in TOKENS

    def do_GET(self):
        self.route(dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True)))

    def do_POST(self):
        form = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        self.route(dict(parse_qsl(urlsplit(self.path).query + '&' + form, keep_blank_values=True)))

    def route(self, q):
        path = unquote(urlsplit(self.path).path).strip('/')
        base = 'http://%s/' % self.headers.get('Host', '127.0.0.1')
        if path == 'api/jxwuser/timestamp':
            return self.reply({'code': 0, 'msg': 'ok', 'data': str(int(time.time() * 1000))})
        if path == 'api/jxwuser/login':
            params = {k: q.get(k, '') for k in ('apkIsbn', 'series', 'timestamp', 'nonce')}
            params['appsecret'] = DATA['appsecret']
            if not q.get('nonce') or q.get('signature') != signature(params):
                return self.reply({'code': 1002, 'msg': 'signature error'})
            token = secrets.token_hex(16)
            with LOCK:
                TOKENS.add(token)
            return self.reply({'code': 0, 'msg': 'ok', 'data': {'token': token}})
        if path == 'api/jxwuser/checkToken':
            ok = self.issued(q.get('token'))
            return self.reply({'code': 0 if ok else 401, 'msg': 'ok' if ok else 'token invalid'})
        if path in ('api/jxwdic/word/detail', 'api/jxwdic/chineseCharacter'):
            if not self.issued(self.headers.get('token')):
                return self.reply({'code': 401, 'msg': 'token invalid'}, 401)
            if path.endswith('detail'):
                key = q.get('word', '').strip().lower()
                found = [e for e in DATA['words'] if e['word'].lower() == key]
            else:
                key = q.get('chineseCharacter', '').strip()
                found = [e for e in DATA['characters'] if e['character'] == key]
            return self.reply({'code': 0, 'msg': 'ok', 'data': [with_base(e, base) for e in found]})
        if path == 'api/goods/listByCustom':
            return self.reply({'code': 0, 'msg': 'ok', 'data': DATA['goods']})
        if path == 'api/order/submit':
            if not any(str(g['id']) == q.get('goodsId') for g in DATA['goods']):
                return self.reply({'code': 1003, 'msg': 'no such goods'})
            sn = time.strftime('%Y%m%d%H%M%S') + secrets.token_hex(4)
            return self.reply({'code': 0, 'msg': 'ok', 'data': {'orderInfo': {'order_sn': sn}}})
        if path.startswith('media/'):
            parts = path.split('/')
            item = media(parts[1], parts[2], int(parts[3])) if len(parts) == 4 and parts[3].isdigit() \
                and parts[1] in DATA['media'] else None
            if item:
                return self.reply(item, 200, TYPES.get(parts[2], 'application/octet-stream'))
            return self.reply({'code': 404, 'msg': 'not found'}, 404)
        if path.endswith('login/license'):  # finger-reading licence server: always refuses
            return self.reply({'code': 403, 'msg': 'license refused', 'data': None})
        if path.endswith('platformsign.php'):  # device registration: always refuses (901: invalid)
            return self.reply(b'901-', 200, 'text/plain')
        if path == 'cityjson':  # the registration's address lookup: the caller's address
            return self.reply(('var returnCitySN = {"cip": "%s"};' % self.client_address[0]).encode(), 200, 'text/plain')
        return self.reply({'code': 404, 'msg': 'not found'}, 404)

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            sys.stderr.write('stub %s\n' % (fmt % args))


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get('STUB_PORT', '8765'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
