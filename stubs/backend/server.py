#!/usr/bin/env python3
"""Stand-in for the app's own backend server, which cannot be had.

Serves every endpoint the app posts to over HTTPS on 127.0.0.1:443; any host name serves the same
endpoints, only the path matters. Users, passwords, verification codes, tokens, profiles, feeds,
comments, likes and views are held in memory; accolades and classifieds are loaded from seed.json.
A verification code goes out as an "SMS": a line printed and appended to run/sms.log. Uploaded
images are saved in run/uploads/ and served back under https://backend.example/uploads/<name>.
Replies are JSON with "status" ("200" on success) and "message". Start it with stubs/with-backend,
which makes the certificate (run/cert.pem, run/key.pem) and the Java trust store first.
"""
import hashlib, json, os, random, re, secrets, shutil, ssl, struct, threading, time, urllib.parse, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from types import SimpleNamespace

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, 'run')
UPLOADS = os.path.join(RUN, 'uploads')
BASE_URL = 'https://backend.example/uploads/'
PAGE_SIZE = 10
PROFILE = ('name', 'father_name', 'gotra', 'email_id', 'village', 'qualification', 'city',
           'occupation', 'marital_status')

users = {}        # user_id -> profile fields, password, code
by_number = {}    # mobile_number -> user_id
tokens = {}       # access_token -> user_id
# object_type_id -> object id -> row: "1" feeds, "2" accolades, "3" classifieds
objects = {'1': {}, '2': {}, '3': {}}
comments = []
lock = threading.Lock()
routes = {}


class Refused(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def route(auth=True):
    """Registers an endpoint under the function's name; auth=True needs a known Bearer token."""
    def add(fn):
        routes[fn.__name__] = (fn, auth)
        return fn
    return add


def ok(message, **fields):
    return dict(status='200', message=message, **fields)


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def need(form, *names):
    if any(not form.get(n, '').strip() for n in names):
        raise Refused('400', 'Please Enter All Details')
    return [form[n] for n in names]


def integer(text):
    try:
        return int(text)
    except ValueError:
        raise Refused('400', 'Invalid number: %s' % text)


def send_code(user):
    user['code'] = str(random.randrange(1000, 10000))
    line = 'SMS to %s: %s' % (user['mobile_number'], user['code'])
    print(line, flush=True)
    with open(os.path.join(RUN, 'sms.log'), 'a') as f:
        f.write(line + '\n')


def new_token(user_id):
    token = secrets.token_hex(16)
    tokens[token] = user_id
    return {'access_token': token}


def user_by_number(number):
    if number not in by_number:
        raise Refused('404', 'Mobile number is not registered')
    return users[by_number[number]]


def save_image(prefix, files):
    """Stores the uploaded file part "image" and returns its URL, or None when none was sent."""
    filename, data = files.get('image', ('', b''))
    if not data:
        return None
    ext = os.path.splitext(filename)[1].lower()
    name = '%s_%s%s' % (prefix, secrets.token_hex(4), ext if re.fullmatch(r'\.[a-z0-9]{1,5}', ext) else '.jpg')
    with open(os.path.join(UPLOADS, name), 'wb') as f:
        f.write(data)
    return BASE_URL + name


def find(form):
    kind, object_id = form.get('object_type_id', ''), form.get('object_id', '')
    if object_id not in objects.get(kind, {}):
        raise Refused('404', 'Object not found')
    return objects[kind][object_id]


def bump(row, field, by):
    row[field] = str(max(0, int(row.get(field, '0')) + by))


# ---- accounts ----

@route(auth=False)
def signup(r):
    name, number, password = need(r.form, 'name', 'mobile_number', 'password')
    if number in by_number:
        raise Refused('409', 'Mobile number is already registered')
    user_id = str(len(users) + 1)
    users[user_id] = dict({k: '' for k in PROFILE}, user_id=user_id, name=name,
                          mobile_number=number, password=password, image='')
    by_number[number] = user_id
    send_code(users[user_id])
    return ok('Verification code sent', auth_details=new_token(user_id))


@route()
def check_verification_code(r):
    code, = need(r.form, 'verify_code')
    if code != r.user.get('code'):
        raise Refused('400', 'Invalid verification code')
    return ok('Mobile number verified')


@route(auth=False)
def login(r):
    number, password = need(r.form, 'mobile_number', 'password')
    user = users.get(by_number.get(number))
    if not user or user['password'] != password:
        raise Refused('401', 'Invalid mobile number or password')
    return ok('Login successful', auth_details=new_token(user['user_id']))


@route(auth=False)
def get_verfication_code_forgot_password(r):
    number, = need(r.form, 'mobile_number')
    send_code(user_by_number(number))
    return ok('Verification code sent')


@route(auth=False)
def forgot_password_verification(r):
    number, code, password = need(r.form, 'mobile_number', 'verify_code', 'new_password')
    user = user_by_number(number)
    if code != user.get('code'):
        raise Refused('400', 'Invalid verification code')
    user['password'] = password
    return ok('Password changed successfully')


@route()
def update_password(r):
    old, new = need(r.form, 'old_password', 'new_password')
    if old != r.user['password']:
        raise Refused('400', 'Old password is incorrect')
    r.user['password'] = new
    return ok('Password changed successfully')


@route()
def logout(r):
    tokens.pop(r.token, None)
    return ok('Logged out successfully')


@route()
def get_profile_details(r):
    return ok('Profile details', details={k: r.user[k] for k in ('user_id', 'mobile_number', 'image') + PROFILE})


@route()
def update_profile(r):
    r.user.update({k: r.form[k] for k in PROFILE if k in r.form})
    if r.form.get('new_password'):
        r.user['password'] = r.form['new_password']
    r.user['image'] = save_image('profile' + r.user['user_id'], r.files) or r.user['image']
    return ok('Profile updated successfully')


# ---- feeds, accolades, classifieds ----

@route()
def get_object_list_pagina(r):
    news_type = r.form.get('news_type_id') or '1'
    page = integer(r.form.get('page_num') or '1')
    rows = [f for f in objects['1'].values() if f['news_type_id'] == news_type]
    if news_type == '2':    # trending: most liked first, then newest
        rows.sort(key=lambda f: (int(f['likes_count']), int(f['news_id'])), reverse=True)
    else:                   # latest: newest first
        rows.sort(key=lambda f: int(f['news_id']), reverse=True)
    start = (max(page, 1) - 1) * PAGE_SIZE
    return ok('Feeds', data=rows[start:start + PAGE_SIZE])


@route()
def post_object(r):
    name, location, description = need(r.form, 'name', 'location', 'description')
    news_id = str(len(objects['1']) + 1)
    objects['1'][news_id] = dict(
        news_id=news_id, news_type_id=r.form.get('news_type_id') or '1', name=name, location=location,
        description=description, image=save_image('feed' + news_id, r.files) or '', created_at=now(),
        users_name=r.user['name'], likes_count='0', comment_count='0')
    return ok('Feed posted successfully', news_id=news_id)


@route()
def get_object(r):
    """object_id "2": accolades of accolades_type_id; "3": classifieds of classification_category_id."""
    field = {'2': 'accolades_type_id', '3': 'classification_category_id'}.get(r.form.get('object_id'))
    if not field:
        raise Refused('400', 'Unknown object_id')
    wanted = r.form.get(field)
    rows = [o for o in objects[r.form['object_id']].values() if not wanted or o[field] == wanted]
    return ok('Success', data=sorted(rows, key=lambda o: o['created_at'], reverse=True))


@route()
def post_likes(r):
    row = find(r.form)
    bump(row, 'likes_count', integer(r.form.get('count') or '1'))
    return ok('Like saved', likes_count=row['likes_count'])


@route()
def post_views(r):
    row = find(r.form)
    bump(row, 'views_count', integer(r.form.get('count') or '1'))
    return ok('View saved', views_count=row['views_count'])


@route()
def get_comment_list(r):
    find(r.form)
    key = (r.form['object_type_id'], r.form['object_id'])
    return {'status': '200', 'message': [c for c in comments if (c['object_type_id'], c['object_id']) == key]}


@route()
def post_comments(r):
    row = find(r.form)
    text, = need(r.form, 'comment_description')
    u = r.user
    comments.append(dict(
        comment_id=str(len(comments) + 1), object_type_id=r.form['object_type_id'],
        object_id=r.form['object_id'], comment_description=text, commented_by=u['user_id'],
        created_at=now(), name=u['name'], gotra=u['gotra'], village=u['village'], image=u['image']))
    bump(row, 'comment_count', 1)
    return ok('Comment posted successfully')


# ---- HTTP ----

def parse_multipart(body, content_type):
    boundary = re.search(r'boundary="?([^";]+)', content_type).group(1).encode()
    form, files = {}, {}
    for part in body.split(b'--' + boundary)[1:-1]:
        head, _, data = part.partition(b'\r\n\r\n')
        data = data[:-2] if data.endswith(b'\r\n') else data
        name = re.search(rb'\bname="([^"]*)"', head).group(1).decode()
        filename = re.search(rb'\bfilename="([^"]*)"', head)
        if filename:
            files[name] = (filename.group(1).decode('utf-8', 'replace'), data)
        else:
            form[name] = data.decode('utf-8', 'replace')
    return form, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'   # answers "Expect: 100-continue", which httpclient 4.0 sends and waits for

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Connection', 'close')
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        match = re.fullmatch(r'/uploads/([\w.-]+)', urllib.parse.urlsplit(self.path).path)
        path = match and os.path.join(UPLOADS, match.group(1))
        if not path or not os.path.isfile(path):
            return self.reply(404, b'Not found', 'text/plain')
        with open(path, 'rb') as f:
            types = {'.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg'}
            self.reply(200, f.read(), types.get(os.path.splitext(path)[1], 'application/octet-stream'))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        content_type = self.headers.get('Content-Type', '')
        if content_type.startswith('multipart/'):
            form, files = parse_multipart(body, content_type)
        else:
            form, files = dict(urllib.parse.parse_qsl(body.decode('latin-1'), keep_blank_values=True)), {}
        token = self.headers.get('Authorization', '').removeprefix('Bearer ').strip()
        fn, auth = routes.get(urllib.parse.urlsplit(self.path).path.strip('/'), (None, False))
        if not fn:
            return self.reply(404, json.dumps({'status': '404', 'message': 'Unknown endpoint'}).encode(), 'application/json')
        with lock:
            try:
                user = users.get(tokens.get(token))
                if auth and not user:
                    raise Refused('401', 'Invalid or expired access token')
                result = fn(SimpleNamespace(form=form, files=files, user=user, token=token))
            except Refused as e:
                result = {'status': e.status, 'message': str(e)}
        self.reply(200, json.dumps(result).encode(), 'application/json')


def write_png(path, rgb, size=32):
    """A solid square PNG, so seeded rows have images without committed binaries."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def load_seed():
    with open(os.path.join(HERE, 'seed.json')) as f:
        seed = json.load(f)
    for kind, key, counts in (('2', 'accolades', ('views_count', 'likes_count', 'comment_count')),
                              ('3', 'classifieds', ('views_count', 'likes_count'))):
        for row in seed[key]:
            row = dict({c: '0' for c in counts}, **{k: str(v) for k, v in row.items()})
            if row['image']:
                write_png(os.path.join(UPLOADS, row['image']), hashlib.md5(row['image'].encode()).digest()[:3])
                row['image'] = BASE_URL + row['image']
            objects[kind][row['accolades_id' if kind == '2' else 'classification_id']] = row


def main():
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(RUN, 'cert.pem'), os.path.join(RUN, 'key.pem'))
    server = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    shutil.rmtree(UPLOADS, ignore_errors=True)
    os.makedirs(UPLOADS)
    open(os.path.join(RUN, 'sms.log'), 'w').close()
    load_seed()
    # the TLS handshake runs on each request's own thread, at its first read
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print('Serving on https://127.0.0.1:443', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
