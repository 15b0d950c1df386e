package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's API server, on this machine. It holds 200 courses (the even ids with a
 * local price) and three users, known by their bearer tokens: token-many (user 1: 120 active and
 * 60 archived courses), token-few (user 2: 3 courses) and token-none (user 3: none, flagged for
 * fraud). Visits are made from the country of the system property api.country (default DE).
 */
public class ApiServer implements HttpHandler
{
    static class Account
    {
        final Map<String, Object> user = new HashMap<>();
        final List<Map<String, Object>> active = new ArrayList<>();
        final List<Map<String, Object>> archived = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Long, Map<String, Object>> courses = new HashMap<>();
    private final Set<Long> flaggedUsers = new HashSet<>();
    private final String country = System.getProperty("api.country", "DE");
    private final Gson gson = new Gson();
    private HttpServer server;

    public ApiServer()
    {
        for (long id = 1; id <= 200; id++)
        {
            Map<String, Object> course = new HashMap<>();
            course.put("id", id);
            course.put("title", "Course " + id);
            if (id % 2 == 0)
            {
                course.put("localPriceCurrencyCode", "EUR");
                course.put("localPriceAmountMicros", 19990000L);
            }
            courses.put(id, course);
        }
        addAccount("token-many", 1, 120, 60);
        addAccount("token-few", 2, 3, 0);
        addAccount("token-none", 3, 0, 0);
        flaggedUsers.add(3L);
    }

    private void addAccount(String token, long userId, int active, int archived)
    {
        Account account = new Account();
        account.user.put("id", userId);
        for (long id = 1; id <= active + archived; id++)
        {
            (id <= active ? account.active : account.archived).add(courses.get(id));
        }
        accounts.put(token, account);
    }

    public ApiServer start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        System.out.println("API " + exchange.getRequestMethod() + " " + path + " " + params);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = auth == null ? null : accounts.get(auth.replaceFirst("^Bearer ", ""));
        String[] parts = path.split("/");
        Long id = parts.length > 2 && parts[2].matches("\\d+") ? Long.valueOf(parts[2]) : null;
        Object body = null;
        int status = 404;
        if (path.equals("/visits"))
        {
            body = visit(exchange.getRequestHeaders().getFirst("X-Visitor-Token"));
        }
        else if (path.startsWith("/fraud-users/"))
        {
            body = flaggedUsers.contains(id) ? Map.of("id", id) : null;
        }
        else if (path.matches("/courses/\\d+"))
        {
            body = courses.get(id);
        }
        else if (account == null)
        {
            status = 401;
        }
        else if (path.equals("/users/me"))
        {
            body = account.user;
        }
        else if (path.equals("/api-2.0/users/me/subscribed-courses"))
        {
            body = page(account.active, params);
        }
        else if (path.equals("/api-2.0/users/me/archived-courses"))
        {
            body = page(account.archived, params);
        }
        else if (path.matches("/courses/\\d+/enrollments") && courses.containsKey(id))
        {
            // the course as bought: what was paid becomes its price
            Map<String, Object> course = new HashMap<>(courses.get(id));
            course.put("localPriceCurrencyCode", params.get("currency"));
            course.put("localPriceAmountMicros", Math.round(Double.parseDouble(params.get("price")) * 1000000));
            account.active.add(course);
            body = course;
        }
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? status : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private Map<String, Object> visit(String visitorHash)
    {
        String visitor = visitorHash != null ? visitorHash : UUID.randomUUID().toString();
        return Map.of("hash", UUID.randomUUID().toString(), "visitor", Map.of("hash", visitor), "country", Map.of("id", country));
    }

    private static Map<String, Object> page(List<Map<String, Object>> list, Map<String, String> params)
    {
        int size = Integer.parseInt(params.getOrDefault("page_size", "50"));
        int from = Math.min((Integer.parseInt(params.getOrDefault("page", "1")) - 1) * size, list.size());
        return Map.of("count", list.size(), "results", new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException
    {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }
}
