// Stand-in for the eAtal server (SOAP 1.1), written from this app's calls: it stores the
// demandes de travaux and their files it receives and answers from that store.
package weltafen.atal.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * eAtal on 127.0.0.1 at a free port: POST {url}/services/DemandeService
 * (insertDemandeAvecAuteurJSON) and {url}/services/ChargementPiecesJointesService (upload),
 * Basic auth against its users. Errors are SOAP Faults (HTTP 500), a refused login is a plain 401.
 */
public final class EAtalServer {
    public static final String USER = "agent.eatal";
    public static final String PASSWORD = "eatal";

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** A demande received: its DIT number, its author (the login), its JSON and its files by name. */
    public static final class Demande {
        public final String numero;
        public final String auteur;
        public final JsonObject json;
        public final Date recue;
        public final Map<String, byte[]> fichiers = new LinkedHashMap<>();

        Demande(String numero, String auteur, JsonObject json, Date recue) {
            this.numero = numero;
            this.auteur = auteur;
            this.json = json;
            this.recue = recue;
        }
    }

    private final Map<String, String> utilisateurs = new HashMap<>(Map.of(USER, PASSWORD));
    private final Map<String, Demande> demandes = new LinkedHashMap<>();
    private int sequence;
    private HttpServer server;

    public EAtalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/awa/services/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for the app's ENCRYPTED_URL_EATAL. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/awa";
    }

    public synchronized List<Demande> getDemandes() {
        return new ArrayList<>(demandes.values());
    }

    public synchronized Demande getDemande(String numero) {
        return demandes.get(numero);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String auteur = utilisateur(exchange.getRequestHeaders().getFirst("Authorization"));
            if (auteur == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"eAtal\"");
                send(exchange, 401, "text/plain;charset=utf-8", "Utilisateur ou mot de passe incorrect");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain;charset=utf-8", "POST attendu");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String service = path.substring(path.lastIndexOf('/') + 1);
            Element operation;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = child(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement(), ENV, "Body");
                operation = body == null ? null : child(body, null, null);
            } catch (Exception e) {
                operation = null;
            }
            if (operation == null) {
                fault(exchange, "Client", "Enveloppe SOAP illisible");
                return;
            }
            String methode = operation.getLocalName();
            String resultat;
            try {
                resultat = appel(service + "/" + methode, operation, auteur);
            } catch (IllegalArgumentException e) {
                fault(exchange, "Client", e.getMessage());
                return;
            }
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
                    + "<ns:" + methode + "Response xmlns:ns=\"http://localhost/awa/services/" + service + "\"><return>"
                    + escape(resultat) + "</return></ns:" + methode + "Response></soapenv:Body></soapenv:Envelope>";
            send(exchange, 200, "text/xml;charset=utf-8", xml);
        }
    }

    private synchronized String appel(String operation, Element arguments, String auteur) {
        switch (operation) {
            case "DemandeService/insertDemandeAvecAuteurJSON": {
                JsonObject json;
                try {
                    json = JsonParser.parseString(argument(arguments, "jsonObject")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("jsonObject n'est pas un objet JSON");
                }
                Calendar maintenant = Calendar.getInstance();
                String numero = String.format("DIT%d-%04d", maintenant.get(Calendar.YEAR), ++sequence);
                demandes.put(numero, new Demande(numero, auteur, json, maintenant.getTime()));
                return numero;
            }
            case "ChargementPiecesJointesService/upload": {
                Demande demande = demandes.get(String.valueOf(argument(arguments, "numeroDemande")));
                String nomFichier = argument(arguments, "nomFichier");
                String donnees = argument(arguments, "donneesFichier");
                if (demande == null) {
                    throw new IllegalArgumentException("Demande inconnue : " + argument(arguments, "numeroDemande"));
                }
                if (nomFichier == null || donnees == null) {
                    throw new IllegalArgumentException("Fichier manquant");
                }
                demande.fichiers.put(nomFichier, Base64.getMimeDecoder().decode(donnees));
                return nomFichier;
            }
            default:
                throw new IllegalArgumentException("Opération inconnue : " + operation);
        }
    }

    /** The login of a Basic Authorization header matching a user, else null. */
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
        if (separateur < 0) {
            return null;
        }
        String login = code.substring(0, separateur);
        return code.substring(separateur + 1).equals(utilisateurs.get(login)) ? login : null;
    }

    /** Text of the named argument, null when absent or i:null / i:nil. */
    private static String argument(Element operation, String name) {
        Element argument = child(operation, null, name);
        if (argument == null || "true".equals(argument.getAttributeNS(XSI, "null")) || "true".equals(argument.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        return argument.getTextContent();
    }

    /** First child element with that namespace (any when null) and local name (any when null). */
    private static Element child(Element parent, String namespace, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element
                    && (namespace == null || namespace.equals(node.getNamespaceURI()))
                    && (name == null || name.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        send(exchange, 500, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>soapenv:" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
