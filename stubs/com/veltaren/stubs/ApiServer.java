// Working replacement for the app's API server: an HTTP server on 127.0.0.1 that answers the app's
// two API clients from users, courses, enrolments, flagged users and visits that its caller adds.
package com.veltaren.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public record Account(long id, String email, String password, String token) {
    }

    public record Enrolment(long userId, long courseId, boolean archived) {
    }

    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Pattern COURSE = Pattern.compile("/courses/(\\d+)(/enroll)?");
    private static final Pattern FRAUD = Pattern.compile("/users/(\\d+)/fraud");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Long, Account> users = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> courses = new ConcurrentHashMap<>();
    private final Set<Long> flagged = ConcurrentHashMap.newKeySet();
    public final List<Enrolment> enrolments = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> visits = new CopyOnWriteArrayList<>();
    public volatile String visitCountry = "US";

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account addUser(String email, String password) {
        Account account = new Account(ids.incrementAndGet(), email, password, UUID.randomUUID().toString());
        users.put(account.id(), account);
        return account;
    }

    public void addCourse(long id, String title, long localPriceAmountMicros, String localPriceCurrencyCode) {
        courses.put(id, Map.of("id", id, "title", title, "localPriceAmountMicros", localPriceAmountMicros, "localPriceCurrencyCode", localPriceCurrencyCode));
    }

    public void enrol(long userId, long courseId, boolean archived) {
        enrolments.add(new Enrolment(userId, courseId, archived));
    }

    public void flag(long userId) {
        flagged.add(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange);
        } catch (Refused refused) {
            status = refused.status;
            answer = Map.of("detail", refused.getMessage());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        Account user = users.values().stream().filter(u -> ("Bearer " + u.token()).equals(bearer)).findFirst().orElse(null);
        Matcher course = COURSE.matcher(path);
        Matcher fraud = FRAUD.matcher(path);
        if (path.equals("/login")) {
            return users.values().stream().filter(u -> u.email().equals(params.get("email")) && u.password().equals(params.get("password")))
                    .findFirst().map(this::userJson).orElseThrow(() -> new Refused(401, "Wrong email or password"));
        } else if (path.equals("/visits")) {
            return visit(exchange.getRequestHeaders().getFirst("X-Visitor"), params);
        } else if (course.matches() && course.group(2) == null) {
            return course(Long.parseLong(course.group(1)));
        } else if (user == null) {
            throw new Refused(405, "Authentication credentials were not provided");
        } else if (path.equals("/me/courses") || path.equals("/me/archived-courses")) {
            return myCourses(user, path.startsWith("/me/archived"), Integer.parseInt(params.get("page")), Integer.parseInt(params.get("page_size")));
        } else if (course.matches()) {
            Map<String, Object> enrolled = course(Long.parseLong(course.group(1)));
            if (!StoreBilling.holds(params.get("token"))) {
                throw new Refused(402, "The purchase was not found");
            }
            enrol(user.id(), (Long) enrolled.get("id"), false);
            return enrolled;
        } else if (fraud.matches()) {
            Account checked = users.get(Long.parseLong(fraud.group(1)));
            if (checked == null || !flagged.contains(checked.id())) {
                throw new Refused(404, "Not flagged");
            }
            return userJson(checked);
        }
        throw new Refused(404, "Not found");
    }

    private Map<String, Object> userJson(Account account) {
        return Map.of("id", account.id(), "email", account.email(), "accessToken", account.token());
    }

    private Map<String, Object> course(long id) {
        Map<String, Object> course = courses.get(id);
        if (course == null) {
            throw new Refused(404, "No such course");
        }
        return course;
    }

    private Map<String, Object> myCourses(Account user, boolean archived, int page, int pageSize) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Enrolment enrolment : enrolments) {
            if (enrolment.userId() == user.id() && enrolment.archived() == archived) {
                all.add(course(enrolment.courseId()));
            }
        }
        int from = Math.min((page - 1) * pageSize, all.size());
        return Map.of("count", all.size(), "results", all.subList(from, Math.min(from + pageSize, all.size())));
    }

    private Map<String, Object> visit(String visitor, Map<String, String> params) {
        if (visitor == null) {
            visitor = UUID.randomUUID().toString();
        }
        Map<String, String> visit = new HashMap<>(params);
        visit.put("hash", UUID.randomUUID().toString());
        visit.put("visitor", visitor);
        visits.add(visit);
        return Map.of("hash", visit.get("hash"), "visitor", Map.of("hash", visitor), "country", Map.of("id", visitCountry));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
