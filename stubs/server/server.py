# Stand-in for the app's backend (the REST API named in RetrofitAxendaCultura), for local runs and
# tests only. Python 3 standard library; listens on 127.0.0.1 only.
#   python3 stubs/server/server.py [--port 8765] [--state DIR] [--session-ttl SECONDS]
# Users, sessions, favourites, alerts and devices live in users.json, read from --state (copied
# there from data/ when missing) and written back on change. Terms and events (terms.json,
# events.json) are read from --state when there, else from data/.
import argparse, datetime, hashlib, json, math, os, re, secrets, shutil, struct, threading, time
import unicodedata, urllib.parse, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
BASIC = "Basic QVBJX1VTRVI6QVBJX1BBU1NXT1JE"  # API_USER:API_PASSWORD, the app's placeholders
NOT_LOGGED_IN = 54
LOCK = threading.Lock()


def load(name, folder=DATA):
    if not os.path.exists(os.path.join(folder, name)):
        folder = DATA
    with open(os.path.join(folder, name), encoding="utf-8") as f:
        return json.load(f)


class Store:
    def __init__(self, state_dir, ttl):
        self.path, self.ttl = os.path.join(state_dir, "users.json"), ttl
        if not os.path.exists(self.path):
            os.makedirs(state_dir, exist_ok=True)
            shutil.copy(os.path.join(DATA, "users.json"), self.path)
        self.d = load("users.json", state_dir)
        self.anonymous = set()

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.d, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)


def pass_hash(password, salt=None):
    salt = salt or secrets.token_hex(3)
    return salt + "$" + hashlib.sha256((salt + password).encode()).hexdigest()


def norm(text):
    text = unicodedata.normalize("NFD", text or "").lower()
    return "".join(c for c in text if not unicodedata.combining(c))


def ids(value):
    return {int(v) for v in str(value).split(",") if v.strip().lstrip("-").isdigit()}


def haversine(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))


def png(seed, w=96, h=64):
    r, g, b = (seed * 67) % 200 + 40, (seed * 131) % 200 + 40, (seed * 199) % 200 + 40
    raw = b"".join(b"\x00" + bytes((r, g, b)) * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pdf(line):
    """A one-page PDF showing one line of text (Latin-1)."""
    text = line.encode("latin-1", "replace").replace(b"\\", b"").replace(b"(", b"").replace(b")", b"")
    stream = b"BT /F1 12 Tf 40 780 Td (" + text + b") Tj ET"
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
               b"<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"]
    out, offsets = b"%PDF-1.4\n", []
    for n, o in enumerate(objects, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (n, o)
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)


class Catalogue:
    """Terms and events; event dates are day offsets from the day the server starts."""

    def __init__(self, folder):
        t, e = load("terms.json", folder), load("events.json", folder)
        self.terms, self.places, self.raw = t, e["espazos"], e["eventos"]
        self.municipalities = {m["tid"]: m for m in t["concellos"]}
        today = datetime.date.today()
        day = lambda offset, hour: "%s %s:00" % (today + datetime.timedelta(days=offset), hour)
        self.events = {}  # id -> (language, raw event, start, end, original start, original end)
        for r in self.raw:
            start, end = day(r["dia"], r["hora"]), day(r["dia"] + r["dias"], r["hora_fin"])
            orig = None
            if "orixinal" in r:
                orig = (day(r["orixinal"], r["hora"]), day(r["orixinal"] + r["dias"], r["hora_fin"]))
            for lang, i in r["ids"].items():
                self.events[i] = (lang, r, start, end, orig)

    def term(self, vocabulary, key, lang):
        tid, name = self.terms[vocabulary][key][lang]
        return {"tid": tid, "nome": name, "superior": 0}

    def term_by_id(self, vocabulary, tid):
        for values in self.terms[vocabulary].values():
            for lang in ("gl", "es"):
                if values[lang][0] == tid:
                    return {"tid": tid, "nome": values[lang][1], "superior": 0}
        return None

    def entity(self, i, base, favourites=()):
        lang, r, start, end, orig = self.events[i]
        other = [v for k, v in r["ids"].items() if k != lang]
        place, tip = self.places[r["espazo"]], self.term("tipoloxias", r["tipoloxia"], lang)
        muni = self.municipalities[place["concello"]]
        ent = self.terms["entidades"][str(r["entidade"])]
        images = [{"ruta": "%simaxes/%d-%d.png" % (base, i, n), "ruta_thumb": "%simaxes/%d-%d.png?thumb=1" % (base, i, n)}
                  for n in range(1, r["imaxes"] + 1)]
        return {
            "id": i, "traducionId": other[0] if other else i, "nid": r["nid"],
            "dataOrixinal": {"inicio": orig[0], "fin": orig[1]} if orig else None,
            "data": {"inicio": start, "fin": end},
            "estado": {"chave": r["estado"]} if r.get("estado") else None,
            "lugarCelebracion": {"nome": place["nome"], "espazoId": r["espazo"],
                                 "concello": {"tid": muni["tid"], "nome": muni["nome"], "superior": muni["superior"]},
                                 "localizacion": {"latitude": place["lat"], "lonxitude": place["lon"]}},
            "titulo": r["titulo"][lang], "entrada": r["entrada"][lang], "corpo": r["corpo"][lang],
            "tipoEvento": {"tid": tip["tid"], "nome": tip["nome"], "tid_sup": tip["tid"]},  # the app takes the typology from tid_sup
            "entidadeRelacionada": {"tid": r["entidade"], "nome": ent["nome"], "externa": ent["externa"]},
            "tipoPublico": [self.term("publicos", k, lang) for k in r["publicos"]],
            "tipoEntrada": [self.term("entradas", k, lang) for k in r["entradas"]],
            "imaxe": images[0], "imaxes": images,
            "url": "%seventos/%d.html" % (base, i), "detalleEvento": r["detalle"][lang],
            "favorito": i in favourites,
            "videos": [{"titulo": v["titulo"][lang], "url": v["url"]} for v in r["videos"]],
            "ligazons": [{"titulo": v["titulo"][lang], "url": v["url"]} for v in r["ligazons"]],
            "docAnexos": [{"nomeArquivo": d[lang], "ruta": "%sdocumentos/%d/%s" % (base, i, d[lang])} for d in r["docs"]],
            "eventoOnline": r["online"],
        }

    def matches(self, i, q):
        """q: the eventos.json query parameters (one value each)."""
        lang, r, start, end, _ = self.events[i]
        place = self.places[r["espazo"]]
        muni = self.municipalities[place["concello"]]
        term_ids = lambda voc, keys: {self.terms[voc][k][lang][0] for k in keys}
        if "idioma" in q and q["idioma"] != lang:
            return False
        if q.get("destacados") == "1" and not r["destacado"]:
            return False
        today = str(datetime.date.today())
        if q.get("publicar") == "1" and end[:10] < today:
            return False
        if q.get("inicio") and end[:10] < q["inicio"][:10]:
            return False
        if q.get("fin") and start[:10] > q["fin"][:10]:
            return False
        if q.get("tipoloxia") and self.terms["tipoloxias"][r["tipoloxia"]][lang][0] not in ids(q["tipoloxia"]):
            return False
        if q.get("entidade") and r["entidade"] not in ids(q["entidade"]):
            return False
        if q.get("entrada") and not term_ids("entradas", r["entradas"]) & ids(q["entrada"]):
            return False
        if q.get("publico") and not term_ids("publicos", r["publicos"]) & ids(q["publico"]):
            return False
        if q.get("espazoId") and q["espazoId"] != r["espazo"]:
            return False
        if q.get("provincia") and muni["superior"] not in ids(q["provincia"]):
            return False
        if q.get("concello") and muni["tid"] not in ids(q["concello"]):
            return False
        if q.get("texto"):
            haystack = norm(" ".join((r["titulo"][lang], r["entrada"][lang], r["corpo"][lang], place["nome"], muni["nome"])))
            if not all(word in haystack for word in norm(q["texto"]).split()):
                return False
        if q.get("coords") and q.get("kms"):
            lon, lat = (float(v) for v in q["coords"].split(","))
            if haversine(lat, lon, place["lat"], place["lon"]) > float(q["kms"]):
                return False
        if q.get("eventoOnline") == "1" and r["online"] != 1:
            return False
        if q.get("nid") and r["nid"] not in ids(q["nid"]):
            return False
        return True

    def search(self, q):
        found = [i for i in self.events if self.matches(i, q)]
        return sorted(found, key=lambda i: (self.events[i][2], i))


class ApiError(Exception):
    def __init__(self, status, body):
        self.status, self.body = status, body


def error(status, code, message):
    """The body EntityRemoteServerErrors reads, for the agenda's own endpoints."""
    return ApiError(status, {"erros": [{"codigo": code, "mesaxe": message}], "form_errors": None})


def drupal(status, message):
    """User, hybridauth and push endpoints answer errors as a list of messages, or form_errors."""
    return ApiError(status, message if isinstance(message, dict) else [message])


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    catalogue = store = None

    def log_message(self, fmt, *args):
        print("%s %s" % (self.log_date_time_string(), fmt % args), flush=True)

    def do_GET(self): self.handle_api("GET")
    def do_POST(self): self.handle_api("POST")
    def do_DELETE(self): self.handle_api("DELETE")

    def base(self):
        return "http://%s/" % self.headers.get("Host", "127.0.0.1")

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        try:
            return json.loads(self.raw or b"{}")
        except ValueError:
            raise drupal(400, "JSON non válido")

    def envelope(self, items_per_page, total, **fields):
        fields.update(elementosPorPaxina=items_per_page, totalResultados=total,
                      dataPeticion=time.strftime("%Y-%m-%d %H:%M:%S"))
        return fields

    def session(self, drupal_style=False):
        """The logged-in user for the Cookie and X-CSRF-Token headers; else a 406 error."""
        cookies = dict(c.strip().split("=", 1) for c in (self.headers.get("Cookie") or "").split(";") if "=" in c)
        token = self.headers.get("X-CSRF-Token")
        for sid, s in list(self.store.d["sessions"].items()):
            if cookies.get(s["name"]) == sid:
                if time.time() - s["created"] > self.store.ttl:
                    del self.store.d["sessions"][sid]
                    self.store.save()
                elif s["token"] == token and str(s["uid"]) in self.store.d["users"]:
                    return self.store.d["users"][str(s["uid"])], sid
        # Logout and device removal run inside the app's own logout, so they answer a plain 406:
        # the "user not logged in" body (code 54) would start that logout again.
        if drupal_style:
            raise drupal(406, "Usuario non identificado")
        raise error(406, NOT_LOGGED_IN, "Usuario non identificado")

    def own(self, user, uid):
        if str(user["uid"]) != uid:
            raise drupal(403, "Acceso denegado")

    def handle_api(self, method):
        url = urllib.parse.urlsplit(self.path)
        path = url.path.strip("/")
        q = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query).items()}
        self.raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))  # read always: keep-alive
        try:
            with LOCK:
                result = self.route(method, path, q)
            if isinstance(result, tuple):
                self.send(200, *result)
            else:
                self.send(200, result)
        except ApiError as e:
            self.send(e.status, e.body)
        except (ValueError, KeyError, TypeError) as e:
            self.send(400, {"erros": [{"codigo": 2, "mesaxe": "Petición non válida: %s" % e}], "form_errors": None})

    def route(self, method, path, q):
        m = re.fullmatch
        # Files the events link to (images, pages, documents): no credentials needed.
        if method == "GET" and m(r"imaxes/(\d+)-(\d+)\.png", path):
            i, n = (int(v) for v in m(r"imaxes/(\d+)-(\d+)\.png", path).groups())
            if i not in self.catalogue.events:
                raise drupal(404, "Non atopado")
            return png(i + n) if "thumb" not in q else png(i + n, 48, 32), "image/png"
        if method == "GET" and m(r"eventos/(\d+)\.html", path):
            e = self.catalogue.entity(int(m(r"eventos/(\d+)\.html", path).group(1)), self.base())
            return ("<html><body><h1>%s</h1><p>%s</p>%s</body></html>" % (e["titulo"], e["data"]["inicio"], e["corpo"])).encode(), "text/html; charset=utf-8"
        if method == "GET" and m(r"documentos/(\d+)/([\w.-]+)", path):
            i, name = m(r"documentos/(\d+)/([\w.-]+)", path).groups()
            e = self.catalogue.entity(int(i), self.base())
            if name not in [d["nomeArquivo"] for d in e["docAnexos"]]:
                raise drupal(404, "Non atopado")
            return pdf("%s - %s" % (e["titulo"], e["entrada"])), "application/pdf"
        if self.headers.get("Authorization") != BASIC:
            raise drupal(401, "Credenciais da API non válidas")
        return getattr(self, "api_" + method.lower())(path, q, m)

    # --- GET ---
    def api_get(self, path, q, m):
        c, d = self.catalogue, self.store.d
        if path == "eventos.json":
            found = c.search(q)
            limit, page = int(q.get("limite") or 0), int(q.get("paxina") or 0)
            shown = found[page * limit:(page + 1) * limit] if limit > 0 else found
            favourites = self.favourites_if_logged_in()
            return self.envelope(limit, len(found), listaAxenda=[self.fields(c.entity(i, self.base(), favourites), q) for i in shown])
        if m(r"eventos/(\d+)\.json", path):
            i = int(m(r"eventos/(\d+)\.json", path).group(1))
            if i not in c.events:
                raise error(404, 4, "Evento non atopado")
            return self.envelope(1, 1, evento=self.fields(c.entity(i, self.base(), self.favourites_if_logged_in()), q))
        if path == "concellos.json":
            parent = int(q.get("superior") or 0)
            terms = [t for t in c.terms["concellos"] if parent == 0 or t["superior"] == parent]
            return self.envelope(len(terms), len(terms), listaTermos=terms)
        if path == "favoritos.json":
            user, _ = self.session()
            return self.envelope(len(user["favoritos"]), len(user["favoritos"]), listaFavoritos=user["favoritos"])
        if path == "alertas_multiples.json":
            user, _ = self.session()
            found = {}
            if user["alertas"]["enable"]:
                for alert in user["alertas_lista"]:
                    for i in c.search(self.alert_query(alert)):
                        found.setdefault(str(i), {"eventId": str(i)})
            return self.envelope(len(found), len(found), listaAlertas=found)
        if m(r"alertas_multiples/(\d+)/alerts\.json", path):
            user, _ = self.session()
            self.own(user, m(r"alertas_multiples/(\d+)/alerts\.json", path).group(1))
            alerts = [self.alert_entity(a) for a in user["alertas_lista"]]
            return self.envelope(len(alerts), len(alerts), listaAlertas=alerts)
        if m(r"user/(\d+)\.json", path):
            user, _ = self.session()
            self.own(user, m(r"user/(\d+)\.json", path).group(1))
            return self.profile(user)
        raise drupal(404, "Non atopado: " + path)

    @staticmethod
    def fields(event, q):
        """Only the fields named in campos, when it is given."""
        wanted = set(q["campos"].split(",")) if q.get("campos") else None
        return {k: v for k, v in event.items() if wanted is None or k in wanted}

    def favourites_if_logged_in(self):
        try:
            return set(self.session()[0]["favoritos"])
        except ApiError:
            return set()

    @staticmethod
    def alert_query(alert):
        """An alert as eventos.json parameters: Galician events not yet over."""
        q = {"idioma": "gl", "publicar": "1", "texto": alert["keywords"]}
        for key, field in (("concello", "places"), ("tipoloxia", "tipologies"), ("entrada", "entries"), ("publico", "publics")):
            q[key] = ",".join(str(v) for v in alert[field])
        return q

    def alert_entity(self, alert):
        c = self.catalogue
        terms = lambda voc, tids: [t for t in (c.term_by_id(voc, tid) for tid in tids) if t]
        return {"id": str(alert["id"]), "name": alert["name"], "keywords": alert["keywords"],
                "places": [c.municipalities[t] for t in alert["places"] if t in c.municipalities],
                "tipologies": terms("tipoloxias", alert["tipologies"]), "entries": terms("entradas", alert["entries"]),
                "publics": terms("publicos", alert["publics"])}

    @staticmethod
    def profile(user):
        field = lambda v: {"und": [{"value": v}]}
        a = user["alertas"]
        return {"uid": str(user["uid"]), "name": user["name"], "mail": user["mail"],
                "field_alertas": field("1" if a["enable"] else "0"), "field_alertas_email": field("1" if a["email"] else "0"),
                "field_alertas_mobile": field("1" if a["mobile"] else "0"), "field_alertas_interval": field(str(a["interval"]))}

    def login_response(self, user):
        sid, name = secrets.token_urlsafe(24), "SESS" + hashlib.md5(b"axendacultura").hexdigest()
        token = secrets.token_urlsafe(24)
        self.store.d["sessions"][sid] = {"uid": user["uid"], "name": name, "token": token, "created": time.time()}
        self.store.save()
        return {"sessid": sid, "session_name": name, "token": token, "user": self.profile(user)}

    def anonymous_token(self):
        if self.headers.get("X-CSRF-Token") not in self.store.anonymous:
            raise drupal(401, "Fallou a validación CSRF")

    def find_user(self, name):
        for user in self.store.d["users"].values():
            if name and (user["name"].lower() == name.lower() or user["mail"].lower() == name.lower()):
                return user
        return None

    def new_user(self, name, mail, password):
        d = self.store.d
        uid, d["next_uid"] = d["next_uid"], d["next_uid"] + 1
        user = {"uid": uid, "name": name, "mail": mail, "pass": pass_hash(password),
                "alertas": {"enable": False, "email": False, "mobile": False, "interval": "15"},
                "identidades": [], "favoritos": [], "alertas_lista": [], "dispositivos": []}
        d["users"][str(uid)] = user
        return user

    def mail(self, to, subject, text):
        """Outgoing mail is kept in users.json ("outbox") and printed, as no mail is sent."""
        self.store.d["outbox"].append({"to": to, "subject": subject, "body": text, "date": time.strftime("%Y-%m-%d %H:%M:%S")})
        print("MAIL to %s: %s / %s" % (to, subject, text), flush=True)

    def identity_user(self, provider, identifier):
        for user in self.store.d["users"].values():
            if {"provider": provider, "identifier": identifier} in user["identidades"]:
                return user
        return None

    # --- POST ---
    def api_post(self, path, q, m):
        c, d, s = self.catalogue, self.store.d, self.store
        if path == "user/token.json":
            token = secrets.token_urlsafe(24)
            s.anonymous.add(token)
            return {"token": token}
        if path == "user/login.json":
            self.anonymous_token()
            b = self.body()
            user = self.find_user(b.get("username"))
            if not user or pass_hash(b.get("password") or "", user["pass"].split("$")[0]) != user["pass"]:
                raise drupal(401, "Nome de usuario ou contrasinal incorrectos.")
            return self.login_response(user)
        if path == "user/logout.json":
            _, sid = self.session(drupal_style=True)
            del d["sessions"][sid]
            s.save()
            return [True]
        if path == "user/register.json":
            self.anonymous_token()
            b = self.body()
            name, mail = (b.get("name") or "").strip(), (b.get("mail") or "").strip()
            accepted = ((b.get("field_lin_e_acepto_as_condici_ns") or {}).get("und") or [{}])[0].get("value")
            form = {}
            if not name:
                form["name"] = "O nome de usuario é obrigatorio."
            elif self.find_user(name):
                form["name"] = "O nome %s xa está en uso." % name
            if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", mail):
                form["mail"] = "O enderezo de correo %s non é válido." % mail
            elif self.find_user(mail):
                form["mail"] = "O correo %s xa está rexistrado." % mail
            if str(accepted) != "1":
                form["field_lin_e_acepto_as_condici_ns"] = "Debe aceptar as condicións de uso."
            if form:
                raise drupal(406, {"form_errors": form})
            password = secrets.token_urlsafe(8)
            user = self.new_user(name, mail, password)
            self.mail(mail, "Benvida/o", "Usuario: %s Contrasinal: %s" % (name, password))
            s.save()
            return {"uid": str(user["uid"]), "uri": "%suser/%d" % (self.base(), user["uid"])}
        if path == "user/request_new_password":
            self.anonymous_token()
            user = self.find_user(self.body().get("name"))
            if not user:
                raise drupal(406, "Non hai ningún usuario con ese nome ou correo.")
            password = secrets.token_urlsafe(8)
            user["pass"] = pass_hash(password)
            self.mail(user["mail"], "Novo contrasinal", "Usuario: %s Contrasinal: %s" % (user["name"], password))
            s.save()
            return [True]
        if m(r"user/(\d+)/cancel\.json", path):
            user, _ = self.session()
            self.own(user, m(r"user/(\d+)/cancel\.json", path).group(1))
            del d["users"][str(user["uid"])]
            d["sessions"] = {k: v for k, v in d["sessions"].items() if v["uid"] != user["uid"]}
            s.save()
            return [True]
        if path == "hybridauth/profile_exists.json":
            b = self.body()
            return {"profile_exists": self.identity_user(b.get("provider"), b.get("identifier")) is not None}
        if path == "hybridauth/register.json":
            p = self.body().get("profile") or {}
            identity = {"provider": p.get("provider"), "identifier": p.get("identifier")}
            if not identity["provider"] or not identity["identifier"]:
                raise drupal(406, "Faltan provider ou identifier.")
            if self.identity_user(**identity):
                raise drupal(406, "Este perfil xa está rexistrado.")
            user = self.find_user(p.get("email"))
            if not user:
                name, n = p.get("displayName") or p.get("email") or identity["identifier"], 1
                while self.find_user(name if n == 1 else "%s %d" % (name, n)):
                    n += 1
                user = self.new_user(name if n == 1 else "%s %d" % (name, n), p.get("email") or "", secrets.token_urlsafe(12))
            user["identidades"].append(identity)
            s.save()
            return self.profile(user)
        if path == "hybridauth/login.json":
            p = self.body().get("profile") or {}
            user = self.identity_user(p.get("provider"), p.get("identifier"))
            if not user:
                raise drupal(401, "Non hai ningún perfil con esa identidade.")
            return self.login_response(user)
        if m(r"favoritos/(\d+)\.json", path):
            user, _ = self.session()
            i = int(m(r"favoritos/(\d+)\.json", path).group(1))
            if i not in c.events:
                raise error(404, 4, "Evento non atopado")
            if i not in user["favoritos"]:
                user["favoritos"].append(i)
                s.save()
            return [True]
        if path == "alertas_multiples.json":
            user, _ = self.session()
            b = self.body()
            if not (b.get("name") or "").strip():
                raise error(406, 3, "A alerta precisa un nome")
            alert = {"id": d["next_alert"], "name": b["name"].strip(), "keywords": b.get("keywords") or ""}
            for key in ("places", "tipologies", "entries", "publics"):
                alert[key] = [int(v) for v in b.get(key) or []]
            d["next_alert"] += 1
            user["alertas_lista"].append(alert)
            s.save()
            return self.envelope(1, 1, alert=self.alert_entity(alert))
        if path == "alertas_multiples/config.json":
            user, _ = self.session()
            b = self.body()
            user["alertas"] = {"enable": bool(b.get("enable")), "email": bool(b.get("email")),
                               "mobile": bool(b.get("mobile")), "interval": str(int(b.get("interval") or 15))}
            s.save()
            return [True]
        if path == "push_notifications.json":
            user, _ = self.session(drupal_style=True)
            b = self.body()
            if not b.get("token"):
                raise drupal(406, "Falta o token do dispositivo.")
            for other in d["users"].values():  # a device belongs to one user at a time
                other["dispositivos"] = [x for x in other["dispositivos"] if x["token"] != b["token"]]
            user["dispositivos"].append({"token": b["token"], "type": b.get("type") or "android"})
            s.save()
            return {"success": True}
        raise drupal(404, "Non atopado: " + path)

    # --- DELETE ---
    def api_delete(self, path, q, m):
        d, s = self.store.d, self.store
        if m(r"favoritos/(\d+)\.json", path):
            user, _ = self.session()
            i = int(m(r"favoritos/(\d+)\.json", path).group(1))
            if i not in user["favoritos"]:
                raise error(404, 4, "O evento non está en favoritos")
            user["favoritos"].remove(i)
            s.save()
            return [True]
        if m(r"alertas_multiples/(\d+)", path):
            user, _ = self.session()
            i = int(m(r"alertas_multiples/(\d+)", path).group(1))
            if i not in [a["id"] for a in user["alertas_lista"]]:
                raise error(404, 4, "Alerta non atopada")
            user["alertas_lista"] = [a for a in user["alertas_lista"] if a["id"] != i]
            s.save()
            return [True]
        if m(r"push_notifications/([^/]+)\.json", path):
            user, _ = self.session(drupal_style=True)
            token = urllib.parse.unquote(m(r"push_notifications/([^/]+)\.json", path).group(1))
            if token not in [x["token"] for x in user["dispositivos"]]:
                raise drupal(404, "Dispositivo non rexistrado.")
            user["dispositivos"] = [x for x in user["dispositivos"] if x["token"] != token]
            s.save()
            return {"success": True}
        raise drupal(404, "Non atopado: " + path)


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app's backend, on 127.0.0.1 only.")
    p.add_argument("--port", type=int, default=int(os.environ.get("AXENDACULTURA_PORT", 8765)))
    p.add_argument("--state", default=os.environ.get("AXENDACULTURA_STATE", DATA),
                   help="folder of users.json (copied from data/ when missing); changes are written there")
    p.add_argument("--session-ttl", type=float, default=2000000, help="session lifetime in seconds")
    a = p.parse_args()
    Handler.catalogue, Handler.store = Catalogue(a.state), Store(a.state, a.session_ttl)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("Listening on http://127.0.0.1:%d/ (state: %s)" % (a.port, Handler.store.path), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
