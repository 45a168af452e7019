// Stand-in for the Atal server (JSON over HTTP), written from this app's client code: it keeps what
// it serves in one store, seeded from atal-seed.json beside it, and answers from that store.
package weltafen.atal.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Atal on 127.0.0.1 at a free port, under {url}/api/. The store maps a resource path (the client's
 * base URL, e.g. "InterventionsMobile", "Tiers/AteliersExecutants") to its rows; the seed also
 * gives the aliases of upload paths, the numbering, the nested objects of each list and the key of
 * its Identifiers. Lists: {path}/UpsizeTs[?upsizeTs=], Count, Identifiers; uploads: POST (new id
 * from a counter, Numero from a sequence), PUT and DELETE ?Id=, multipart pièces jointes, whose
 * files are kept; look-ups {path}/{Champ}?champ=v. A path of the seed's Filtres keeps the rows of
 * its list whose field is true (VehiculesMobile/Utilitaires), and without suffix gives their ids
 * (VehiculesMobile/UtilitairesIds). Basic auth against its users. The licence check always refuses.
 */
public final class AtalServer {
    /** A seeded user of atal-seed.json, agent 21, every menu. */
    public static final String USER = "jdupont";
    public static final String PASSWORD = "atal";

    private static final String CONTEXT = "/atal/api/";
    private static final String MULTIPART = "multipart/form-data";

    private final JsonObject seed;
    private final Map<String, JsonObject> utilisateurs = new HashMap<>();
    private final Map<String, List<JsonObject>> store = new LinkedHashMap<>();
    /** Files by key: "PiecesJointes/{id}" for attachments, "{path}/photo/{id}" for photos. */
    private final Map<String, JsonObject> fichiers = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final List<String> requetes = new ArrayList<>();
    private long compteur = 1000;
    private HttpServer server;

    public AtalServer() {
        seed = JsonParser.parseReader(new InputStreamReader(AtalServer.class.getResourceAsStream("atal-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement utilisateur : seed.getAsJsonArray("Utilisateurs")) {
            utilisateurs.put(utilisateur.getAsJsonObject().get("Login").getAsString(), utilisateur.getAsJsonObject());
        }
        String maintenant = maintenant();
        for (Map.Entry<String, JsonElement> donnees : seed.getAsJsonObject("Donnees").entrySet()) {
            List<JsonObject> lignes = lignes(donnees.getKey());
            for (JsonElement ligne : donnees.getValue().getAsJsonArray()) {
                JsonObject row = ligne.getAsJsonObject();
                if (!row.has("TimeStamp")) {
                    row.addProperty("TimeStamp", maintenant);
                }
                lignes.add(row);
                compteur = Math.max(compteur, row.get("Id").getAsLong());
            }
        }
        for (Map.Entry<String, JsonElement> fichier : seed.getAsJsonObject("Fichiers").entrySet()) {
            fichiers.put(fichier.getKey(), fichier.getValue().getAsJsonObject());
        }
    }

    public AtalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(CONTEXT, this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's ENCRYPTED_URL_ATAL. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/atal";
    }

    /** Copies of the rows held for a resource path (an upload path gives its list's rows). */
    public synchronized List<JsonObject> getRows(String path) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : lignes(alias(path))) {
            copies.add(row.deepCopy());
        }
        return copies;
    }

    public synchronized JsonObject getRow(String path, long id) {
        JsonObject row = ligne(alias(path), id);
        return row == null ? null : row.deepCopy();
    }

    /** A change made on the server side: adds the row (new id when it has none) or replaces it. */
    public synchronized JsonObject save(String path, JsonObject row) {
        String collection = alias(path);
        JsonObject copy = row.deepCopy();
        if (!copy.has("Id")) {
            copy.addProperty("Id", ++compteur);
        }
        copy.addProperty("TimeStamp", maintenant());
        lignes(collection).remove(ligne(collection, copy.get("Id").getAsLong()));
        lignes(collection).add(copy);
        return copy.deepCopy();
    }

    /** A deletion made on the server side. */
    public synchronized void delete(String path, long id) {
        lignes(alias(path)).remove(ligne(alias(path), id));
    }

    /** Content of a kept file, e.g. "PiecesJointes/1004" or "PatrimoineMobile/photo/301"; null if none. */
    public synchronized byte[] getFile(String key) {
        JsonObject fichier = fichiers.get(key);
        return fichier == null ? null : Base64.getDecoder().decode(fichier.get("Contenu").getAsString());
    }

    /** Every request received, as "METHOD path[?query]", oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requetes);
    }

    /** Status, content type, body and, for a file, its name. */
    private static final class Reponse {
        final int status;
        final String type;
        final byte[] corps;
        String nomFichier;

        Reponse(int status, String type, byte[] corps) {
            this.status = status;
            this.type = type;
            this.corps = corps;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String methode = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath().substring(CONTEXT.length());
            String query = exchange.getRequestURI().getRawQuery();
            byte[] corps = exchange.getRequestBody().readAllBytes();
            Reponse reponse;
            synchronized (this) {
                requetes.add(methode + " " + path + (query == null ? "" : "?" + query));
                String login = utilisateur(exchange.getRequestHeaders().getFirst("Authorization"));
                if (login == null) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Atal\"");
                    reponse = texte(401, "Utilisateur ou mot de passe incorrect");
                } else {
                    try {
                        reponse = reponse(methode, path.endsWith("/") ? path.substring(0, path.length() - 1) : path, parametres(query),
                                corps, exchange.getRequestHeaders().getFirst("Content-Type"), login);
                    } catch (RuntimeException e) {
                        reponse = texte(400, "Requête invalide : " + e.getMessage());
                    }
                }
            }
            if (reponse.nomFichier != null) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + reponse.nomFichier + "\"");
            }
            if (reponse.type != null) {
                exchange.getResponseHeaders().set("Content-Type", reponse.type);
            }
            exchange.sendResponseHeaders(reponse.status, reponse.corps == null ? -1 : reponse.corps.length);
            if (reponse.corps != null) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(reponse.corps);
                }
            }
        }
    }

    private Reponse reponse(String methode, String path, Map<String, String> parametres, byte[] corps, String contentType, String login) {
        boolean multipart = contentType != null && contentType.startsWith(MULTIPART);
        switch (methode) {
            case "GET":
                return get(path, parametres, login);
            case "POST":
                if (path.equals("CodeBarre/Root")) {
                    return operations(objet(corps));
                }
                return multipart ? pieceJointe(path, multipart(corps, contentType)) : ajout(alias(path), objet(corps));
            case "PUT": {
                String collection = alias(path);
                JsonObject row = ligne(collection, Long.parseLong(parametres.get("id")));
                if (row == null) {
                    return texte(404, "Élément inconnu : " + path + " " + parametres.get("id"));
                }
                if (!multipart) {
                    for (Map.Entry<String, JsonElement> champ : normalise(objet(corps)).entrySet()) {
                        if (!champ.getKey().equals("Id")) {
                            row.add(champ.getKey(), champ.getValue());
                        }
                    }
                    row.addProperty("TimeStamp", maintenant());
                }
                return new Reponse(204, null, null);
            }
            case "DELETE": {
                String collection = alias(path);
                long id = Long.parseLong(parametres.get("id"));
                lignes(collection).remove(ligne(collection, id));
                fichiers.remove("PiecesJointes/" + id);
                return new Reponse(204, null, null);
            }
            default:
                return texte(405, "Méthode non gérée : " + methode);
        }
    }

    private Reponse get(String path, Map<String, String> parametres, String login) {
        switch (path) {
            case "Licence/CheckLicense":
                // Aucune licence n'est délivrée par ce serveur de remplacement
                return texte(403, "Licence refusée : aucune licence Atal n'est accordée à cet appareil");
            case "Utilisateurs/GetAgentId": {
                JsonObject utilisateur = utilisateurs.get(parametres.get("login"));
                JsonElement agentId = utilisateur == null ? null : utilisateur.get("AgentId");
                return texte(200, agentId == null || agentId.isJsonNull() ? "null" : agentId.getAsString());
            }
            case "ParametresServeur/CurrentDate": {
                JsonObject date = new JsonObject();
                date.addProperty("Date", maintenant());
                return json(200, date);
            }
            case "UtilisateurMenus":
                return json(200, utilisateurs.get(login).get("Menus"));
            default:
        }
        int slash = path.lastIndexOf('/');
        String dernier = path.substring(slash + 1);
        if (dernier.equals("download") || dernier.equals("photo") || dernier.equals("GetFile")) {
            String cle = "PiecesJointes/" + parametres.get("id");
            if (dernier.equals("photo")) {
                cle = path + "/" + parametres.get("id");
            } else if (dernier.equals("GetFile")) {
                String collection = collection(path.substring(0, slash));
                JsonObject valeur = collection == null ? null : ligne(collection, Long.parseLong(parametres.get("id")));
                cle = valeur == null || !valeur.has("PieceJointeId") ? "" : "PiecesJointes/" + valeur.get("PieceJointeId").getAsString();
            }
            return fichier(fichiers.get(cle));
        }
        if (seed.getAsJsonObject("Filtres").has(path)) {
            JsonArray ids = new JsonArray();
            for (JsonObject row : lignes(alias(path))) {
                if (garde(path, row)) {
                    ids.add(row.get("Id"));
                }
            }
            return json(200, ids);
        }
        for (String suffixe : new String[]{"UpsizeTs", "Count", "Identifiers"}) {
            if (path.endsWith(suffixe)) {
                String prefixe = path.substring(0, path.length() - suffixe.length());
                String collection = collection(prefixe);
                if (collection == null) {
                    return texte(404, "Ressource inconnue : " + path);
                }
                JsonArray lignes = new JsonArray();
                // Lists and counts give only what changed since the client's last reception,
                // Identifiers every row still held
                String depuis = suffixe.equals("Identifiers") ? null : parametres.get("upsizets");
                for (JsonObject row : lignes(collection)) {
                    if ((depuis == null || row.get("TimeStamp").getAsString().compareTo(depuis) > 0) && garde(prefixe.replaceAll("/$", ""), row)) {
                        lignes.add(suffixe.equals("UpsizeTs") ? imbrique(collection, row, 0) : row.get("Id"));
                    }
                }
                if (suffixe.equals("Count")) {
                    return texte(200, String.valueOf(lignes.size()));
                }
                if (suffixe.equals("Identifiers")) {
                    JsonArray cles = new JsonArray();
                    JsonElement cle = seed.getAsJsonObject("Cles").get(collection);
                    if (cle != null) {
                        JsonObject identifiants = new JsonObject();
                        identifiants.add("Key", cle);
                        identifiants.add("Value", lignes);
                        cles.add(identifiants);
                    }
                    return json(200, cles);
                }
                return json(200, lignes);
            }
        }
        // Look-ups: {path}/{Champ}?champ=v gives the rows whose Champ (or ...Champ) is v,
        // {path}/Id?Id=v and {path}/Get...By{Champ}?champ=v a single row
        String collection = slash < 0 ? null : collection(path.substring(0, slash));
        if (collection == null || parametres.size() != 1) {
            return texte(404, "Ressource inconnue : " + path);
        }
        String champ = dernier.startsWith("Get") && dernier.contains("By") ? dernier.substring(dernier.indexOf("By") + 2) : dernier;
        String valeur = parametres.values().iterator().next();
        JsonArray trouves = new JsonArray();
        for (JsonObject row : lignes(collection)) {
            for (Map.Entry<String, JsonElement> entree : row.entrySet()) {
                if ((entree.getKey().equals(champ) || !champ.equals("Id") && entree.getKey().endsWith(champ)) && entree.getValue().isJsonPrimitive() && entree.getValue().getAsString().equals(valeur)) {
                    trouves.add(imbrique(collection, row, 0));
                    break;
                }
            }
        }
        if (champ.equals(dernier) && !champ.equals("Id")) {
            return json(200, trouves);
        }
        if (trouves.size() == 0 && champ.equals("Id")) {
            return texte(404, "Élément inconnu : " + path + " " + valeur);
        }
        return json(200, trouves.size() == 0 ? JsonNull.INSTANCE : trouves.get(0));
    }

    /** A new row: id from the counter, Numero from the list's sequence when it is numbered. */
    private Reponse ajout(String collection, JsonObject body) {
        JsonObject row = normalise(body);
        row.addProperty("Id", ++compteur);
        if (collection.equals("InterventionControleMobile")) {
            // Le contrôle passé enregistre la visite
            JsonObject controle = ligne("Controles", row.get("ControleId").getAsLong());
            if (controle == null) {
                return texte(400, "Contrôle inconnu : " + row.get("ControleId"));
            }
            controle.addProperty("NbControlesEffectues", controle.has("NbControlesEffectues") ? controle.get("NbControlesEffectues").getAsInt() + 1 : 1);
            controle.add("DateDernierControle", row.get("Date"));
            controle.add("CompteurDernierControle", row.get("CompteurControle"));
            controle.add("DernierInterventionControleId", row.get("Id"));
            controle.addProperty("TimeStamp", maintenant());
        }
        JsonElement prefixe = seed.getAsJsonObject("Numerotation").get(collection);
        if (prefixe != null) {
            // The sequence goes on after the rows the list already holds
            int numero = sequences.merge(collection, lignes(collection).size() + 1, (dernier, suivant) -> dernier + 1);
            row.addProperty("Numero", String.format("%s%s-%05d", prefixe.getAsString(), maintenant().substring(0, 4), numero));
        }
        row.addProperty("TimeStamp", maintenant());
        lignes(collection).add(row);
        return json(201, row);
    }

    /** CodeBarre/Root: the stock operations of a device, all kept. */
    private Reponse operations(JsonObject body) {
        JsonArray enregistrees = new JsonArray();
        for (JsonElement operation : body.getAsJsonArray("Operations")) {
            JsonObject row = normalise(operation.getAsJsonObject());
            row.addProperty("Id", ++compteur);
            row.addProperty("TimeStamp", maintenant());
            lignes("Operations").add(row);
            enregistrees.add(row);
        }
        JsonObject reponse = new JsonObject();
        reponse.add("Operations", enregistrees);
        return json(201, reponse);
    }

    /** A multipart pièce jointe (Libelle, NomDuFichier, MimeType, ObjectId, Fichier): row and file kept. */
    private Reponse pieceJointe(String path, Map<String, JsonObject> parties) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", ++compteur);
        for (String nom : new String[]{"Libelle", "NomDuFichier", "MimeType", "ObjectId"}) {
            if (parties.containsKey(nom)) {
                row.add(nom, parties.get(nom).get("Contenu"));
            }
        }
        row = normalise(row);
        row.addProperty("TimeStamp", maintenant());
        lignes(alias(path)).add(row);
        JsonObject fichier = parties.get("Fichier");
        if (fichier != null) {
            String nom = row.has("NomDuFichier") ? row.get("NomDuFichier").getAsString() : fichier.get("Nom").getAsString();
            fichier.addProperty("Nom", nom.substring(nom.lastIndexOf('/') + 1));
            if (row.has("MimeType")) {
                fichier.add("MimeType", row.get("MimeType"));
            }
            fichiers.put("PiecesJointes/" + row.get("Id").getAsLong(), fichier);
        }
        return json(201, row);
    }

    /** The row with its nested objects ("Par": id held by the row) and lists ("Lien": the row's id held by theirs). */
    private JsonObject imbrique(String collection, JsonObject row, int profondeur) {
        JsonObject copie = row.deepCopy();
        JsonElement imbrications = seed.getAsJsonObject("Imbrications").get(collection);
        if (imbrications == null || profondeur > 4) {
            return copie;
        }
        for (JsonElement element : imbrications.getAsJsonArray()) {
            JsonObject imbrication = element.getAsJsonObject();
            String nom = imbrication.get("Nom").getAsString();
            String source = imbrication.get("Source").getAsString();
            // What an upload sent already nested stays as it was
            if (copie.has(nom) && (copie.get(nom).isJsonArray() || copie.get(nom).isJsonObject())) {
                continue;
            }
            if (imbrication.has("Par")) {
                JsonElement id = row.get(imbrication.get("Par").getAsString());
                JsonObject cible = id == null || id.isJsonNull() ? null : ligne(source, id.getAsLong());
                copie.add(nom, cible == null ? JsonNull.INSTANCE : imbrique(source, cible, profondeur + 1));
            } else {
                String lien = imbrication.get("Lien").getAsString();
                JsonArray liste = new JsonArray();
                for (JsonObject enfant : lignes(source)) {
                    if (enfant.has(lien) && !enfant.get(lien).isJsonNull() && enfant.get(lien).getAsLong() == row.get("Id").getAsLong()) {
                        liste.add(imbrique(source, enfant, profondeur + 1));
                    }
                }
                copie.add(nom, liste);
            }
        }
        return copie;
    }

    /**
     * The client sends every value as a string: "true"/"false" become booleans and the ids numbers,
     * as the lists give them.
     */
    private static JsonObject normalise(JsonObject body) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> champ : body.entrySet()) {
            JsonElement valeur = champ.getValue();
            if (valeur.isJsonPrimitive() && valeur.getAsJsonPrimitive().isString()) {
                String texte = valeur.getAsString();
                if (texte.equals("true") || texte.equals("false")) {
                    valeur = new JsonPrimitive(Boolean.parseBoolean(texte));
                } else if (champ.getKey().endsWith("Id") && texte.matches("-?\\d+")) {
                    valeur = new JsonPrimitive(Long.parseLong(texte));
                }
            }
            row.add(champ.getKey(), valeur);
        }
        return row;
    }

    /** Parts by name: {"Contenu": text} or, for a file, {"Nom", "Contenu": base64}. */
    private static Map<String, JsonObject> multipart(byte[] corps, String contentType) {
        String boundary = contentType.replaceAll(".*boundary=([^;]+).*", "$1").trim();
        byte[] separateur = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, JsonObject> parties = new HashMap<>();
        int debut = indexOf(corps, separateur, 0);
        while (debut >= 0) {
            int entete = debut + separateur.length + 2;
            int fin = indexOf(corps, separateur, entete);
            if (fin < 0) {
                break;
            }
            int corpsPartie = indexOf(corps, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), entete);
            String entetes = new String(corps, entete, corpsPartie - entete, StandardCharsets.UTF_8);
            byte[] contenu = java.util.Arrays.copyOfRange(corps, corpsPartie + 4, fin - 2);
            String nom = entetes.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            JsonObject partie = new JsonObject();
            if (entetes.contains("filename=")) {
                partie.addProperty("Nom", entetes.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                partie.addProperty("Contenu", Base64.getEncoder().encodeToString(contenu));
            } else {
                partie.addProperty("Contenu", new String(contenu, StandardCharsets.UTF_8));
            }
            parties.put(nom, partie);
            debut = fin;
        }
        return parties;
    }

    private static int indexOf(byte[] corps, byte[] motif, int depuis) {
        for (int i = depuis; i <= corps.length - motif.length; i++) {
            int j = 0;
            while (j < motif.length && corps[i + j] == motif[j]) {
                j++;
            }
            if (j == motif.length) {
                return i;
            }
        }
        return -1;
    }

    /** The list an upload path feeds, e.g. TachesBatimentMobile gives TachesMobile. */
    private String alias(String path) {
        JsonElement alias = seed.getAsJsonObject("Alias").get(path);
        return alias == null ? path : alias.getAsString();
    }

    /** The list a path prefix names: itself, else the only one it starts ("Caracteristiques" for Caracteristiques/Patrimoine). */
    private String collection(String prefixe) {
        String nom = alias(prefixe.endsWith("/") ? prefixe.substring(0, prefixe.length() - 1) : prefixe);
        if (store.containsKey(nom)) {
            return nom;
        }
        String trouve = null;
        for (String cle : store.keySet()) {
            if (cle.startsWith(nom)) {
                if (trouve != null) {
                    return null;
                }
                trouve = cle;
            }
        }
        return trouve;
    }

    /** Whether a path keeps the row: always, unless the seed's Filtres names a field the row must have true. */
    private boolean garde(String path, JsonObject row) {
        JsonElement champ = seed.getAsJsonObject("Filtres").get(path);
        return champ == null || row.has(champ.getAsString()) && row.get(champ.getAsString()).getAsBoolean();
    }

    private List<JsonObject> lignes(String collection) {
        return store.computeIfAbsent(collection, cle -> new ArrayList<>());
    }

    private JsonObject ligne(String collection, long id) {
        for (JsonObject row : lignes(collection)) {
            if (row.get("Id").getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    private String utilisateur(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String code;
        try {
            code = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int separateur = code.indexOf(':');
        JsonObject utilisateur = separateur < 0 ? null : utilisateurs.get(code.substring(0, separateur));
        return utilisateur != null && utilisateur.get("MotDePasse").getAsString().equals(code.substring(separateur + 1)) ? code.substring(0, separateur) : null;
    }

    /** Query parameters with lower-case names; values as sent (the client encodes none). */
    private static Map<String, String> parametres(String query) {
        Map<String, String> parametres = new LinkedHashMap<>();
        if (query != null) {
            for (String parametre : query.split("&")) {
                int egal = parametre.indexOf('=');
                parametres.put((egal < 0 ? parametre : parametre.substring(0, egal)).toLowerCase(), egal < 0 ? "" : parametre.substring(egal + 1));
            }
        }
        return parametres;
    }

    private static JsonObject objet(byte[] corps) {
        return JsonParser.parseString(new String(corps, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String maintenant() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    }

    private static Reponse fichier(JsonObject fichier) {
        if (fichier == null) {
            return new Reponse(204, null, null);
        }
        Reponse reponse = new Reponse(200, fichier.has("MimeType") ? fichier.get("MimeType").getAsString() : "application/octet-stream",
                Base64.getDecoder().decode(fichier.get("Contenu").getAsString()));
        reponse.nomFichier = fichier.get("Nom").getAsString();
        return reponse;
    }

    private static Reponse json(int status, JsonElement json) {
        return new Reponse(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reponse texte(int status, String texte) {
        return new Reponse(status, "text/plain; charset=utf-8", texte.getBytes(StandardCharsets.UTF_8));
    }
}
