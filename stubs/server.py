# Stand-in for the fund app's API server: a small in-memory HTTP stub (forms, messages, SMS captcha login, WeChat bind, uploads).
import argparse
import email.parser
import email.policy
import hashlib
import json
import mimetypes
import os
import random
import secrets
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

SIGN_KEY = "YOUR_SIGN_KEY"
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

UPLOAD_DIR = tempfile.mkdtemp(prefix="fund-stub-")
LOCK = threading.Lock()
CAPTCHAS = {}   # (phone, type) -> code
USERS = []      # list of dicts: mobile, avatar, user_token, did, wx_uid
NEXT_DID = [10002]
FILES = {}      # name -> path


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code = code
        self.msg = msg


def compute_sign(params):
    items = [(k, v) for k, v in params if k != "sign" and v != ""]
    items = sorted(items, key=lambda kv: kv[0].lower())
    text = "&".join(f"{k}={v}" for k, v in items) + "&key=" + SIGN_KEY
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def new_user(**fields):
    user = {"mobile": None, "avatar": None, "user_token": None,
            "did": "1" + str(NEXT_DID[0]), "wx_uid": None}
    NEXT_DID[0] += 1
    user.update(fields)
    USERS.append(user)
    return user


def find_user(key, value):
    for u in USERS:
        if value is not None and u.get(key) == value:
            return u
    return None


def user_json(user):
    return {k: v for k, v in user.items() if v is not None}


def need(p, name):
    v = p.get(name)
    if v is None or v == "":
        raise ApiError("1004", f"missing parameter: {name}")
    return v


def as_int(p, name):
    try:
        return int(need(p, name))
    except ValueError:
        raise ApiError("1004", f"bad parameter: {name}")


def check_captcha(phone, kind, code):
    if CAPTCHAS.get((phone, kind)) != code:
        raise ApiError("1002", "wrong captcha")
    del CAPTCHAS[(phone, kind)]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def base(self):
        return f"http://127.0.0.1:{self.server.server_address[1]}/"

    def send(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, "application/json; charset=utf-8",
                  json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def read_params(self):
        """Returns (list of (key, value) text pairs, dict of file parts name -> (filename, bytes))."""
        url = urlsplit(self.path)
        if self.command == "GET":
            return parse_qsl(url.query, keep_blank_values=True), {}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length)
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            raw = b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body
            msg = email.parser.BytesParser(policy=email.policy.default).parsebytes(raw)
            pairs, files = [], {}
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if name is None:
                    continue
                filename = part.get_filename()
                payload = part.get_payload(decode=True) or b""
                if part.get_content_maintype() == "multipart" and payload.endswith(b"\r\n"):
                    # A part typed multipart/* has no boundary of its own, so the parser leaves the
                    # CRLF before the next boundary on its data.
                    payload = payload[:-2]
                if filename is not None:
                    files[name] = (filename, payload)
                else:
                    charset = part.get_content_charset() or "utf-8"
                    pairs.append((name, payload.decode(charset)))
            return pairs, files
        return parse_qsl(body.decode("utf-8"), keep_blank_values=True), {}

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith("/files/"):
            name = unquote(path[len("/files/"):])
            with LOCK:
                fp = FILES.get(name)
            if fp is None:
                self.send(404, "text/plain; charset=utf-8", b"not found")
                return
            with open(fp, "rb") as f:
                data = f.read()
            ctype = mimetypes.guess_type(name)[0] or "application/octet-stream"
            self.send(200, ctype, data)
            return
        if path.startswith("/h5/"):
            what = unquote(path[len("/h5/"):])
            page = f"<html><head><title>{what}</title></head><body>{what}</body></html>"
            self.send(200, "text/html; charset=utf-8", page.encode("utf-8"))
            return
        self.api(path)

    def do_POST(self):
        self.api(urlsplit(self.path).path)

    def api(self, path):
        route = ROUTES.get((self.command, path))
        if route is None:
            self.send(404, "text/plain; charset=utf-8", b"not found")
            return
        pairs, files = self.read_params()
        try:
            sign = dict(pairs).get("sign")
            if not sign or sign != compute_sign(pairs):
                raise ApiError("1001", "sign error")
            p = {k: v for k, v in pairs}
            with LOCK:
                data = route(self, p, files)
            self.send_json({"error_code": "0", "data": data})
        except ApiError as e:
            self.send_json({"error_code": e.code, "msg": e.msg})

    # --- helpers used by routes ---
    def current_user(self, p):
        user = find_user("user_token", self.headers.get("user_token") or None)
        if user is None:
            raise ApiError("1003", "not logged in")
        return user

    def page_of(self, items, page, limit):
        part = items[page * limit:(page + 1) * limit] if page >= 0 and limit > 0 else []
        return [{"title": it["title"], "url": self.base() + it["url"]} for it in part]


def search_index(h, p, files):
    return h.page_of(DATA["forms"], as_int(p, "page"), as_int(p, "limit"))


def message_lists(h, p, files):
    h.current_user(p)
    return {"list": h.page_of(DATA["messages"], as_int(p, "page_num"), as_int(p, "page_limit"))}


def captcha(h, p, files):
    phone = need(p, "phone")
    kind = need(p, "type")
    if kind not in ("login", "bind"):
        raise ApiError("1004", "bad parameter: type")
    code = f"{random.randint(0, 999999):06d}"
    CAPTCHAS[(phone, kind)] = code
    print(f"SMS to {phone}: {code}", flush=True)
    return "sent"


def login(h, p, files):
    phone = need(p, "phone")
    check_captcha(phone, "login", need(p, "captcha"))
    user = find_user("mobile", phone) or new_user(mobile=phone)
    user["user_token"] = secrets.token_hex(16)
    return user_json(user)


def wechat(h, p, files):
    try:
        info = json.loads(need(p, "info"))
        unionid = info["unionid"]
    except (ValueError, KeyError, TypeError):
        raise ApiError("1004", "bad parameter: info")
    if not unionid:
        raise ApiError("1004", "bad parameter: info")
    user = find_user("wx_uid", unionid)
    if user is not None and user.get("mobile"):
        user["user_token"] = secrets.token_hex(16)
        return user_json(user)
    if user is None:
        new_user(wx_uid=unionid)
    return {"wx_uid": unionid}


def bind_phone(h, p, files):
    phone = need(p, "phone")
    code = need(p, "captcha")
    wx_uid = need(p, "wx_uid")
    check_captcha(phone, "bind", code)
    pending = find_user("wx_uid", wx_uid)
    if pending is not None and not pending.get("mobile"):
        USERS.remove(pending)
    user = find_user("mobile", phone) or new_user(mobile=phone)
    user["wx_uid"] = wx_uid
    user["user_token"] = secrets.token_hex(16)
    return user_json(user)


def upload_img(h, p, files):
    user = h.current_user(p)
    kind = need(p, "type")
    if "image" not in files:
        raise ApiError("1004", "missing parameter: image")
    filename, payload = files["image"]
    ext = os.path.splitext(os.path.basename(filename or ""))[1]
    name = secrets.token_hex(8) + ext
    fp = os.path.join(UPLOAD_DIR, name)
    with open(fp, "wb") as f:
        f.write(payload)
    FILES[name] = fp
    url = h.base() + "files/" + name
    if kind == "avatar":
        user["avatar"] = url
    return url


ROUTES = {
    ("GET", "/v1/search/index"): search_index,
    ("POST", "/v4/message/lists"): message_lists,
    ("POST", "/v4/user/captcha"): captcha,
    ("POST", "/v4/user/login"): login,
    ("POST", "/v4/user/wechat"): wechat,
    ("POST", "/v4/user/bindPhone"): bind_phone,
    ("POST", "/v4/upload/uploadImg"): upload_img,
}


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the fund app's API server")
    ap.add_argument("--port", type=int, default=8765)
    args = ap.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"stub server listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
