/*
 * Unlike the Backendless cloud, this server keeps no device registrations and delivers no push
 * messages; registerDevice and publish only print their line and answer.
 */
package stubs;

import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import weborb.client.WeborbClient;
import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.MessageDataReader;
import weborb.types.IAdaptingType;
import weborb.types.TypedObject;
import weborb.types.Types;
import weborb.util.io.Serializer;
import weborb.util.log.Log;
import weborb.v3types.AckMessage;
import weborb.v3types.BodyHolder;
import weborb.v3types.ErrMessage;
import weborb.v3types.ReqMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Backendless cloud that the app's SDK (3.0.20.1) talks to, run as its own
 * process on loopback. It answers the SDK's AMF calls (POST /{version}/binary) with tables held in
 * an in-memory H2 database: PersistenceService find, create and save; DeviceRegistrationService
 * registerDevice; MessagingService publish. Anything else is a fault. Files (event photos) are
 * served by GET /files/{name} from a folder. Each registration and message is printed as one line.
 * Usage: BackendlessServer {port, 0 for any free one} {files folder}
 */
public class BackendlessServer {

    private static final String PERSISTENCE = "com.backendless.services.persistence.PersistenceService";
    private static final String DEVICES = "com.backendless.services.messaging.DeviceRegistrationService";
    private static final String MESSAGING = "com.backendless.services.messaging.MessagingService";

    private static Connection db;
    private static long lastCreated;

    public static void main(String[] args) throws Exception {
        // Its static part maps the flex message class names that the SDK sends to weborb's types.
        Class.forName(WeborbClient.class.getName());
        // weborb's own log would mix its notes into the lines this server prints.
        for (Object logger : Collections.list(Log.getLoggerNames())) {
            Log.disableLogger((String) logger);
        }
        Types.addClientClassMapping("com.backendless.services.persistence.BackendlessDataQuery", BackendlessDataQuery.class);
        Types.addClientClassMapping("com.backendless.services.persistence.QueryOptions", QueryOptions.class);
        db = DriverManager.getConnection("jdbc:h2:mem:backend;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=DAY,MONTH,YEAR,VALUE");
        final File files = new File(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/files/", exchange -> {
            File file = new File(files, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        });
        server.createContext("/", BackendlessServer::answer);
        server.start();
        System.out.println("listening " + server.getAddress().getPort());
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        try {
            Message request = new MessageDataReader().readMessage(exchange.getRequestBody());
            Object first = ((Object[]) request.getRequestBodyData())[0];
            ReqMessage call = (ReqMessage) ((IAdaptingType) first).defaultAdapt();
            AckMessage reply;
            try {
                reply = new AckMessage();
                reply.body = new BodyHolder();
                reply.body.body = call(call.source, call.operation, arguments(call.body.body));
            } catch (Exception e) {
                ErrMessage fault = new ErrMessage(call.messageId, e);
                fault.faultCode = "Server.Processing";
                fault.faultString = String.valueOf(e.getMessage());
                fault.faultDetail = e.toString();
                fault.rootCause = null;
                reply = fault;
            }
            reply.correlationId = call.messageId;
            reply.messageId = UUID.randomUUID().toString();
            reply.timestamp = System.currentTimeMillis();
            Message response = new Message(3, new Header[0],
                    new Body[] {new Body("/1/onResult", null, -1, new Object[] {reply})});
            send(exchange, 200, Serializer.toBytes(response, 1), "application/x-amf");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private static Object[] arguments(Object body) {
        // The body holds one array: the call's arguments.
        Object[] raw = (Object[]) ((Object[]) body)[0];
        Object[] values = new Object[raw.length];
        for (int i = 0; i < raw.length; i++) {
            values[i] = plain(raw[i]);
        }
        return values;
    }

    /** Turns the weborb types that arrive into plain Java values, maps and lists. */
    private static Object plain(Object value) {
        if (value instanceof IAdaptingType) {
            value = ((IAdaptingType) value).defaultAdapt();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    private static Object call(String service, String operation, Object[] args) throws SQLException {
        String call = service + "#" + operation;
        if (call.equals(PERSISTENCE + "#find")) {
            return find((String) args[2], args.length > 3 ? (BackendlessDataQuery) args[3] : null);
        }
        if (call.equals(PERSISTENCE + "#create") || call.equals(PERSISTENCE + "#save")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> properties = (Map<String, Object>) args[3];
            return save((String) args[2], properties);
        }
        // The Backendless cloud stores each registration, but this returns a new random id on
        // every call and keeps nothing.
        if (call.equals(DEVICES + "#registerDevice")) {
            Map<?, ?> device = (Map<?, ?>) args[2];
            String id = UUID.randomUUID().toString();
            System.out.println("registerDevice deviceId=" + device.get("deviceId") + " deviceToken="
                    + device.get("deviceToken") + " os=" + device.get("os") + " channels=" + device.get("channels"));
            return id;
        }
        // Only the channel, the message and the delivery options are read; no push goes to any
        // device, and the reply always reports PUBLISHED.
        if (call.equals(MESSAGING + "#publish")) {
            Map<?, ?> delivery = (Map<?, ?>) args[5];
            String messageId = UUID.randomUUID().toString();
            System.out.println("publish channel=" + args[2] + " message=" + args[3] + " pushPolicy="
                    + delivery.get("pushPolicy") + " pushBroadcast=" + delivery.get("pushBroadcast"));
            HashMap<String, Object> status = new HashMap<>();
            status.put("messageId", messageId);
            status.put("status", "PUBLISHED");
            return new TypedObject("com.backendless.services.messaging.MessageStatus", status);
        }
        throw new UnsupportedOperationException("the stand-in does not serve " + call);
    }

    private static TypedObject find(String table, BackendlessDataQuery query) throws SQLException {
        if (query == null) {
            query = new BackendlessDataQuery();
        }
        List<TypedObject> rows = new ArrayList<>();
        int offset = query.getOffset();
        int total = 0;
        if (tableExists(table)) {
            String where = query.getWhereClause() == null || query.getWhereClause().isEmpty()
                    ? "" : " WHERE " + query.getWhereClause();
            List<String> sortBy = query.getQueryOptions() == null
                    ? null : query.getQueryOptions().getSortBy();
            String order = sortBy == null || sortBy.isEmpty() ? "" : " ORDER BY " + String.join(", ", sortBy);
            try (PreparedStatement select = db.prepareStatement(
                    "SELECT * FROM \"" + table + "\"" + where + order + " LIMIT ? OFFSET ?")) {
                select.setInt(1, query.getPageSize());
                select.setInt(2, offset);
                try (ResultSet result = select.executeQuery()) {
                    while (result.next()) {
                        rows.add(new TypedObject(table, row(result)));
                    }
                }
            }
            try (ResultSet count = db.createStatement().executeQuery("SELECT COUNT(*) FROM \"" + table + "\"" + where)) {
                count.next();
                total = count.getInt(1);
            }
        }
        HashMap<String, Object> collection = new HashMap<>();
        collection.put("data", rows);
        collection.put("totalObjects", total);
        collection.put("offset", offset);
        return new TypedObject("com.backendless.services.persistence.BackendlessCollection", collection);
    }

    private static HashMap<String, Object> row(ResultSet result) throws SQLException {
        HashMap<String, Object> properties = new HashMap<>();
        ResultSetMetaData columns = result.getMetaData();
        for (int i = 1; i <= columns.getColumnCount(); i++) {
            Object value = result.getObject(i);
            if (value instanceof Timestamp) {
                value = new Date(((Timestamp) value).getTime());
            } else if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
                value = ((Long) value).intValue();
            }
            properties.put(columns.getColumnName(i), value);
        }
        return properties;
    }

    private static TypedObject save(String table, Map<String, Object> properties) throws SQLException {
        properties.remove("___class");
        properties.values().removeIf(value -> value == null);
        if (!(properties.get("objectId") instanceof String)) {
            properties.put("objectId", UUID.randomUUID().toString());
            // Strictly increasing, so that rows saved in one millisecond still sort by creation.
            lastCreated = Math.max(lastCreated + 1, System.currentTimeMillis());
            properties.put("created", new Date(lastCreated));
        } else {
            properties.put("updated", new Date());
        }
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS \"" + table
                + "\" (\"objectId\" VARCHAR PRIMARY KEY, \"created\" TIMESTAMP, \"updated\" TIMESTAMP)");
        List<String> names = new ArrayList<>(properties.keySet());
        StringBuilder marks = new StringBuilder();
        for (String name : names) {
            db.createStatement().execute("ALTER TABLE \"" + table + "\" ADD COLUMN IF NOT EXISTS \""
                    + name + "\" " + sqlType(properties.get(name)));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        try (PreparedStatement merge = db.prepareStatement("MERGE INTO \"" + table + "\" (\""
                + String.join("\", \"", names) + "\") KEY (\"objectId\") VALUES (" + marks + ")")) {
            for (int i = 0; i < names.size(); i++) {
                Object value = properties.get(names.get(i));
                merge.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
            }
            merge.executeUpdate();
        }
        try (PreparedStatement select = db.prepareStatement(
                "SELECT * FROM \"" + table + "\" WHERE \"objectId\" = ?")) {
            select.setString(1, (String) properties.get("objectId"));
            try (ResultSet result = select.executeQuery()) {
                result.next();
                return new TypedObject(table, row(result));
            }
        }
    }

    private static String sqlType(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? "BIGINT" : "DOUBLE PRECISION";
        }
        if (value instanceof Boolean) {
            return "BOOLEAN";
        }
        if (value instanceof Date) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }

    private static boolean tableExists(String table) throws SQLException {
        try (ResultSet tables = db.getMetaData().getTables(null, null, table, null)) {
            return tables.next();
        }
    }
}
