// Stand-in for the school's web service and its Moodle web service, which cannot be had here: a
// small HTTP server (the JDK's HttpServer) that answers each endpoint the app calls from a store
// loaded from school-data.json, filtered by the request's SchoolCode, ClassId and StudentID, and
// that records what the app sends so that later answers show it.
package com.alsania.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class SchoolServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.US);
    private final HttpServer server;
    private final JsonObject store;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Port 0 takes any free port. */
    public SchoolServer(int port) throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("/school-data.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("School service at " + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The endpoints called so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The store as it stands, for tests that check what the app recorded. */
    public synchronized JsonObject getStore() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        requests.add(endpoint);
        if (endpoint.equals("DownloadCertificates")) {
            endpoint = "certificate-" + form.get("CerId") + "-" + form.get("Studentid") + ".pdf";
        }
        if (path.startsWith("files/") || endpoint.startsWith("certificate-")) {
            byte[] file = Files.content(endpoint);
            send(exchange, file == null ? 404 : 200, Files.type(endpoint), file == null ? new byte[0] : file);
            return;
        }
        if (endpoint.equals("OnlinePayment")) {
            String page;
            synchronized (this) {
                page = form.getOrDefault("FrequencyId", "").isEmpty() ? duesPage(form) : paymentPage(form);
            }
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(endpoint, form);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            String body = answer.toString().replace("{base}", getBaseUrl());
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> form) {
        String school = form.getOrDefault("SchoolCode", "");
        String studentId = form.getOrDefault("StudentID", "");
        switch (endpoint) {
            case "ValidateLogin": {
                JsonObject student = first("students", s -> str(s, "SchoolCode").equalsIgnoreCase(school)
                        && str(s, "Username").equals(form.get("Username")));
                if (student == null || !str(student, "Password").equals(form.get("Password"))) {
                    return status("02").put("Message", "Invalid username or password").json;
                }
                JsonObject details = student.deepCopy();
                details.remove("Password");
                return status("01").add("StudentDetails", details)
                        .add("SchoolDetails", first("schools", s -> str(s, "SchoolCode").equals(str(student, "SchoolCode")))).json;
            }
            case "ChangePassword": {
                JsonObject student = student(school, studentId);
                if (student == null || !str(student, "Password").equals(form.get("OldPassword"))) {
                    return status("02").put("Message", "The current password is wrong").json;
                }
                student.addProperty("Password", form.get("NewPassword"));
                return status("01").put("Message", "Password changed").json;
            }
            case "UpdatePlayerId": {
                JsonObject student = student(school, studentId);
                if (student == null) {
                    return status("02").json;
                }
                student.addProperty("PlayerId", "1".equals(form.get("Status")) ? "" : form.get("PlayerId"));
                return status("01").add("Status", new Answer().put("Status", "Updated").json).json;
            }
            case "GetSchoolDetails": {
                JsonObject s = first("schools", x -> str(x, "SchoolCode").equals(school));
                return s == null ? status("02").json : status("01").add("SchoolDetails",
                        new Answer().put("Rules", str(s, "Rules")).put("Team", str(s, "Team")).put("Time", str(s, "Time")).json).json;
            }
            case "GetDigitalIdCard": {
                JsonObject student = student(school, studentId);
                if (student == null || str(student, "IdCard").isEmpty()) {
                    return status("02").json;
                }
                return status("01").add("StudentID", new Answer().put("Status", "1").put("FilePath", str(student, "IdCard")).json).json;
            }
            case "GetCommunicationData": {
                String filter = form.getOrDefault("Filter", "");
                List<JsonObject> board = all("communications", c -> str(c, "SchoolCode").equals(school)
                        && (str(c, "ClassId").equals("ALL") || str(c, "ClassId").equals(form.get("ClassId")))
                        && (filter.isEmpty() || str(c, "FILTER").equals(filter)));
                // Limit "start,end" numbers the rows from 1: "0,10" is the first ten, "11,20" the next.
                String[] limit = form.getOrDefault("Limit", "0,10").split(",");
                List<JsonObject> page = new ArrayList<>();
                for (int row = 1; row <= board.size(); row++) {
                    if (row >= Integer.parseInt(limit[0].trim()) && row <= Integer.parseInt(limit[1].trim())) {
                        JsonObject message = board.get(row - 1).deepCopy();
                        message.addProperty("STATUS", readBy(board.get(row - 1), studentId) ? "1" : "0");
                        message.remove("ReadBy");
                        page.add(message);
                    }
                }
                return page.isEmpty() ? status("02").json : status("01").add("BoardData", page).json;
            }
            case "UpdateNotificationStatus": {
                JsonObject message = first("communications", c -> str(c, "SENTID").equals(form.get("SentId")));
                if (message == null || student(school, studentId) == null) {
                    return status("02").json;
                }
                markRead(message, studentId);
                // This endpoint answers its status as a list, as both of its callers read it.
                return new Answer().add("Status Code", new Answer().put("Status", "Success").json).json;
            }
            case "GetVoiceCallwithlimit": {
                List<JsonObject> calls = all("voiceCalls", c -> str(c, "SchoolCode").equals(school)
                        && str(c, "PERSONID").equals(studentId));
                return calls.isEmpty() ? status("02").json : status("01").add("VoiceCallStudentHistory", calls).json;
            }
            case "UpdateVoiceCall": {
                // A call, or a voice notice of the notice board, heard by the child.
                String sentId = form.getOrDefault("SentId", "");
                JsonObject call = first("voiceCalls", c -> str(c, "SENTID").equals(sentId) && str(c, "PERSONID").equals(studentId));
                JsonObject notice = first("communications", c -> str(c, "SENTID").equals(sentId));
                if (call != null) {
                    call.addProperty("CALLSTATUS", "1");
                } else if (notice != null) {
                    markRead(notice, studentId);
                } else {
                    return status("02").json;
                }
                return status("01").add("Table1", new Answer().put("Status", "1").put("Message", "Updated").json).json;
            }
            case "GetAllHomeWorksImages":
            case "GetAllHomeWorks": {
                String date = form.getOrDefault("Date", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject h : all("homework", h -> str(h, "SchoolCode").equals(school)
                        && str(h, "ClassId").equals(form.get("ClassId")))) {
                    LocalDate on = LocalDate.now().plusDays(h.get("DayOffset").getAsInt());
                    String day = DAY.format(on);
                    // The date picker sends dd/MM/yyyy, a refresh yyyy-MM-dd.
                    if (date.isEmpty() || date.equals(day) || date.equals(on.toString())) {
                        JsonArray photos = new JsonArray();
                        h.getAsJsonArray("Photos").forEach(photo ->
                                photos.add(new Answer().put("Url", "{base}files/" + photo.getAsString()).json));
                        Answer homework = new Answer().put("ClassName", str(h, "ClassName")).put("Subject", str(h, "Subject"))
                                .put("HomeWorkId", str(h, "HomeWorkId")).put("Description", str(h, "Description"))
                                .put("StaffName", str(h, "StaffName")).put("IsClassWise", str(h, "IsClassWise"))
                                .put("HomeWorkDate", day).put("IsImageExits", photos.size() > 0 ? "1" : "0")
                                .add("PhotoPath", photos);
                        found.add(homework.json);
                    }
                }
                return found.isEmpty() ? status("02").json : status("01").add("HomeWork", found).json;
            }
            case "GetCertificates": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject c : all("certificates", c -> str(c, "SchoolCode").equals(school)
                        && (str(c, "ClassId").equals("ALL") || str(c, "ClassId").equals(form.get("ClassId"))))) {
                    found.add(new Answer().put("CERID", str(c, "CERID")).put("CERNAME", str(c, "CERNAME")).json);
                }
                return found.isEmpty() ? status("02").json : status("01").add("CERTIFICATE", found).json;
            }
            case "GetEvents": {
                // The academic year runs from June to May; events fall on a day of a month counted
                // from the present one.
                LocalDate today = LocalDate.now();
                LocalDate start = LocalDate.of(today.getMonthValue() >= 6 ? today.getYear() : today.getYear() - 1, 6, 1);
                List<JsonObject> events = new ArrayList<>();
                for (JsonObject e : all("events", e -> str(e, "SchoolCode").equals(school))) {
                    LocalDate from = today.withDayOfMonth(1).plusMonths(e.get("MonthOffset").getAsInt())
                            .withDayOfMonth(e.get("Day").getAsInt());
                    events.add(new Answer().put("DATEFROM", DAY.format(from))
                            .put("DATETO", DAY.format(from.plusDays(e.get("Days").getAsInt() - 1)))
                            .put("MONTH", MONTH.format(from)).put("DESCRIPTION", str(e, "Description"))
                            .put("Type", str(e, "Type")).json);
                }
                return events.isEmpty() ? status("02").json : status("01")
                        .add("AcademicDate", new Answer().put("DATEFROM", DAY.format(start))
                                .put("DATETO", DAY.format(start.plusYears(1).minusDays(1))).json)
                        .add("AcademicEvents", events).json;
            }
            case "GetExamMarks": {
                List<JsonObject> exams = all("examMarks", e -> str(e, "SchoolCode").equals(school)
                        && str(e, "StudentID").equals(studentId));
                return exams.isEmpty() ? status("02").json : status("01").add("ExamMarks", exams).json;
            }
            case "GetSocialMedia": {
                List<JsonObject> links = new ArrayList<>();
                for (JsonObject link : all("socialMedia", l -> str(l, "SchoolCode").equals(school))) {
                    links.add(new Answer().put("flag", str(link, "flag")).put("link", str(link, "link")).json);
                }
                return links.isEmpty() ? status("02").json : status("01").add("SchoolMediaLinks", links).json;
            }
            case "GetGallery": {
                List<JsonObject> photos = all("gallery", g -> str(g, "SchoolCode").equals(school));
                return photos.isEmpty() ? status("02").json : status("01").add("Gallery", photos).json;
            }
            case "GetOnlineClasses": {
                List<JsonObject> classes = all("onlineClasses", c -> str(c, "SchoolCode").equals(school)
                        && str(c, "ClassId").equals(form.get("ClassId")));
                return classes.isEmpty() ? status("02").json : status("01").add("OnlineClasses", classes).json;
            }
            case "server.php": {
                // The school's Moodle web service.
                if (!"mod_quiz_get_quizzes_by_courses".equals(form.get("wsfunction"))) {
                    // A Moodle site checks the request's wstoken and answers a bad one with an
                    // error; this stub reads no token. Its error here carries only "exception",
                    // while Moodle's also carries "errorcode" and "message".
                    return new Answer().put("exception", "invalid_parameter_exception").json;
                }
                List<JsonObject> quizzes = new ArrayList<>();
                for (JsonObject q : all("moodleQuizzes", q -> str(q, "course").equals(form.get("courseids[0]")))) {
                    JsonObject quiz = q.deepCopy();
                    quiz.remove("course");
                    quizzes.add(quiz);
                }
                // Moodle answers this function with a "warnings" array beside "quizzes"; this stub
                // sends "quizzes" alone.
                return new Answer().add("quizzes", quizzes).json;
            }
            case "GetFeeDueAcademicYear": {
                List<JsonObject> years = new ArrayList<>();
                for (JsonObject y : all("feeYears", y -> str(y, "SchoolCode").equals(school) && str(y, "StudentID").equals(studentId))) {
                    boolean due = instalments(school, studentId, str(y, "ACYEAR")).stream().anyMatch(i -> yetToPay(i) > 0);
                    years.add(new Answer().put("ACADEMICYEARID", str(y, "ACADEMICYEARID")).put("ACYEAR", str(y, "ACYEAR"))
                            .put("STARTYEAR", due ? "1" : "0").put("COMBINEACYEAR", str(y, "COMBINEACYEAR")).json);
                }
                JsonObject gateway = gateway(school);
                return new Answer().add("FeeDueAcademicyear", years).add("FeeCredential", gateway == null ? null
                        : new Answer().put("MERCHANT_ID", str(gateway, "MERCHANT_ID")).put("MERCHANT_KEY", str(gateway, "MERCHANT_KEY"))
                        .put("SALT", str(gateway, "SALT")).json).json;
            }
            case "GetAcYearClassId": {
                JsonObject year = feeYear(school, studentId, form.get("AcYear"));
                return new Answer().add("ClassPaymentdetails", year == null ? new Answer().put("Status Code", "02").json
                        : new Answer().put("Status Code", "01").put("ClassId", str(year, "ClassId"))
                        .put("ClassName", str(year, "ClassName")).json).json;
            }
            case "GetAcYearFeeDetails": {
                // School fees are listed on the first tab, transport fees ("Transport": "1") on the second.
                List<JsonObject> rows = new ArrayList<>();
                List<JsonObject> transport = new ArrayList<>();
                boolean due = false;
                JsonObject s = first("schools", x -> str(x, "SchoolCode").equals(school));
                String partial = str(s, "AllowPartialPayment");
                for (JsonObject i : instalments(school, studentId, form.get("AcYear"))) {
                    int yet = yetToPay(i);
                    due |= yet > 0;
                    JsonObject row = i.deepCopy();
                    row.remove("Heads");
                    row.addProperty("Status Code", "01");
                    row.addProperty("PARTIALALLOW", partial);
                    row.addProperty("STUDENTID", studentId);
                    row.addProperty("YETTOPAY", String.valueOf(yet));
                    row.addProperty("PAIDSTATUS", yet == 0 ? "1" : "0");
                    // "1" marks a payment that still awaits the gateway's word.
                    row.addProperty("PAYMENTSTATUS", str(i, "PAYMENTSTATUS").equals("1") ? "1" : "0");
                    (str(i, "Transport").equals("1") ? transport : rows).add(row);
                }
                if (rows.isEmpty()) {
                    rows.add(new Answer().put("Status Code", "02").put("PARTIALALLOW", "0").json);
                }
                return new Answer().add("AcademicyeawisePendingStatus", new Answer().put("payment status", due ? "1" : "0").json)
                        .add("AcademicyearFeeDetails", rows)
                        .add("SCHOOLFREQUENCYTYPE", new Answer().put("FREQUENCYTYPE", str(s, "FrequencyType").isEmpty()
                                ? "0" : str(s, "FrequencyType")).put("OTHERFEENAME", str(s, "OtherFeeName")).json)
                        .add("TRANSPORTFEE", transport).json;
            }
            case "GetPaymentGatewayDetails": {
                JsonObject gateway = gateway(school);
                JsonObject details = gateway == null ? new JsonObject() : gateway.deepCopy();
                details.addProperty("Status Code", gateway == null ? "02" : "01");
                return new Answer().add("ClassPaymentdetails", details).json;
            }
            case "GetAtomMultiProductInfo":
            case "GetAtomMultiProductInfoNew": {
                List<JsonObject> products = new ArrayList<>();
                for (JsonObject i : selected(school, studentId, form)) {
                    products.add(new Answer().put("PRODUCTID", "TERM" + str(i, "FREQUENCYID")).put("AMOUNT", String.valueOf(yetToPay(i))).json);
                }
                return products.isEmpty() ? status("02").json : status("01").add("StudentMultiFeeDetail", products).json;
            }
            case "GetFeeStructure": {
                List<JsonObject> heads = new ArrayList<>();
                for (JsonObject i : selected(school, studentId, form)) {
                    for (JsonElement h : i.getAsJsonArray("Heads")) {
                        heads.add(new Answer().put("Head", str(h.getAsJsonObject(), "Head"))
                                .put("Total Fee", str(h.getAsJsonObject(), "Total")).json);
                    }
                }
                return heads.isEmpty() ? status("02").json : status("01").add("HEADWISEFEESTRUCTURE", heads).json;
            }
            case "GetPartialFeeHeads": {
                // The heads of the first instalment still due, with what is left of each.
                JsonObject next = instalments(school, studentId, form.get("AcYear")).stream()
                        .filter(i -> yetToPay(i) > 0).findFirst().orElse(null);
                if (next == null) {
                    return status("02").json;
                }
                // What was paid of the instalment covers its heads in order; its discount is the first head's.
                List<JsonObject> heads = new ArrayList<>();
                int paid = Integer.parseInt(str(next, "PAID"));
                for (JsonElement e : next.getAsJsonArray("Heads")) {
                    JsonObject h = e.getAsJsonObject();
                    int headDiscount = heads.isEmpty() ? Integer.parseInt(str(next, "DISCOUNT")) : 0;
                    int headPaid = Math.min(paid, Integer.parseInt(str(h, "Total")) - headDiscount);
                    paid -= headPaid;
                    heads.add(new Answer().put("FREQUENCYID", str(next, "FREQUENCYID")).put("HEADID", str(h, "HeadId"))
                            .put("HEADNAME", str(h, "Head")).put("TOTAL", str(h, "Total")).put("PAID", String.valueOf(headPaid))
                            .put("DISCOUNT", String.valueOf(headDiscount))
                            .put("YETTOPAY", String.valueOf(Integer.parseInt(str(h, "Total")) - headDiscount - headPaid))
                            .put("MARGIN", str(h, "Margin")).json);
                }
                return status("01").add("HeadDetails", heads).json;
            }
            case "UpdateEmailPhoneNumber": {
                JsonObject student = student(school, studentId);
                if (student == null) {
                    return new Answer().add("STATUS", new Answer().put("Status", "01").json).json;
                }
                student.addProperty("Email", form.get("Email"));
                student.addProperty("FatherMobile", form.get("Phone"));
                // "02": the details were updated.
                return new Answer().add("STATUS", new Answer().put("Status", "02").json).json;
            }
            case "UpdateOnlineTransaction":
            case "UpdatePartialTransaction":
            case "UpdateTransactionLog": {
                JsonObject entry = new JsonObject();
                entry.addProperty("Kind", endpoint);
                form.forEach(entry::addProperty);
                list("transactions").add(entry);
                return status("01").json;
            }
            case "CollectionFeeDetails": {
                // The amount paid is spread over the listed instalments in order; each head takes its share.
                int amount = (int) Math.round(Double.parseDouble(form.getOrDefault("Amount", "0")));
                List<JsonObject> listed = selected(school, studentId, form);
                if (listed.isEmpty() || amount <= 0) {
                    return new Answer().add("TransactionResult", new Answer().put("Status", "02").json).json;
                }
                for (JsonObject i : listed) {
                    int share = Math.min(amount, yetToPay(i));
                    i.addProperty("PAID", String.valueOf(Integer.parseInt(str(i, "PAID")) + share));
                    amount -= share;
                }
                JsonObject payment = new JsonObject();
                form.forEach(payment::addProperty);
                list("payments").add(payment);
                return new Answer().add("TransactionResult", new Answer().put("Status", "01").json).json;
            }
            default:
                return null;
        }
    }

    /**
     * The school's online payment page: the amount for the named instalments, and links that return
     * to the app as the page's outcome. Following PaymentSuccess is what records a payment here.
     */
    private String paymentPage(Map<String, String> form) {
        String query = "OrderId=" + form.get("OrderId") + "&PaymentId=WEB" + System.currentTimeMillis();
        return "<html><body><h3>Fee payment</h3><p>Student " + form.get("StudentID") + ", instalments "
                + form.get("FrequencyId") + ": Rs. " + form.get("Amount") + "</p>"
                + "<a href=\"" + getBaseUrl() + "PaymentSuccess?" + query + "\">Pay</a> "
                + "<a href=\"" + getBaseUrl() + "PaymentFailure?" + query + "\">Cancel</a></body></html>";
    }

    /**
     * The page that a school's own build opens with only SchoolCode and StudentID: the child's dues,
     * as the school's site lists them. Its Pay link (Pay=1) records the payment of all of them, as
     * the site would, and returns to the app as PaymentSuccess.
     */
    private String duesPage(Map<String, String> form) {
        String school = form.getOrDefault("SchoolCode", "");
        String studentId = form.getOrDefault("StudentID", "");
        List<JsonObject> dues = all("instalments", i -> str(i, "SchoolCode").equals(school)
                && str(i, "StudentID").equals(studentId) && yetToPay(i) > 0);
        int total = dues.stream().mapToInt(SchoolServer::yetToPay).sum();
        String paymentId = "WEB" + System.currentTimeMillis();
        if ("1".equals(form.get("Pay")) && total > 0) {
            for (JsonObject i : dues) {
                i.addProperty("PAID", String.valueOf(Integer.parseInt(str(i, "PAID")) + yetToPay(i)));
            }
            JsonObject payment = new Answer().put("SchoolCode", school).put("StudentID", studentId)
                    .put("Amount", String.valueOf(total)).put("PaymentId", paymentId).json;
            list("payments").add(payment);
            return "<html><body><p>Paid Rs. " + total + "</p><a href=\"" + getBaseUrl() + "PaymentSuccess?PaymentId="
                    + paymentId + "\">Done</a></body></html>";
        }
        StringBuilder page = new StringBuilder("<html><body><h3>Fee payment</h3><p>Student " + studentId + "</p><ul>");
        for (JsonObject i : dues) {
            page.append("<li>").append(str(i, "ACYEAR")).append(" ").append(str(i, "TERM NAME")).append(": Rs. ")
                    .append(yetToPay(i)).append("</li>");
        }
        page.append("</ul><p>Total: Rs. ").append(total).append("</p>");
        if (total > 0) {
            page.append("<a href=\"").append(getBaseUrl()).append("OnlinePayment?SchoolCode=").append(school)
                    .append("&StudentID=").append(studentId).append("&Pay=1\">Pay</a> ");
        }
        return page.append("<a href=\"").append(getBaseUrl()).append("PaymentFailure\">Cancel</a></body></html>").toString();
    }

    private JsonObject gateway(String school) {
        JsonObject s = first("schools", x -> str(x, "SchoolCode").equals(school));
        return s == null ? null : s.getAsJsonObject("FeeGateway");
    }

    private JsonObject feeYear(String school, String studentId, String acYear) {
        return first("feeYears", y -> str(y, "SchoolCode").equals(school) && str(y, "StudentID").equals(studentId)
                && str(y, "ACYEAR").equals(acYear));
    }

    private List<JsonObject> instalments(String school, String studentId, String acYear) {
        return all("instalments", i -> str(i, "SchoolCode").equals(school) && str(i, "StudentID").equals(studentId)
                && str(i, "ACYEAR").equals(acYear));
    }

    /** The instalments named by the request's FrequencyId, "1,2", in the order listed. */
    private List<JsonObject> selected(String school, String studentId, Map<String, String> form) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : form.getOrDefault("FrequencyId", "").split(",")) {
            found.addAll(all("instalments", i -> str(i, "SchoolCode").equals(school) && str(i, "StudentID").equals(studentId)
                    && str(i, "ACYEAR").equals(form.get("AcYear")) && str(i, "FREQUENCYID").equals(id.trim())));
        }
        return found;
    }

    private static int yetToPay(JsonObject i) {
        int due = Integer.parseInt(str(i, "TOTAL AMOUNT")) - Integer.parseInt(str(i, "DISCOUNT"))
                - Integer.parseInt(str(i, "SCHOLARSHIP")) + Integer.parseInt(str(i, "LATEFINE"));
        return Math.max(0, due - Integer.parseInt(str(i, "PAID")));
    }

    private static boolean readBy(JsonObject message, String studentId) {
        for (JsonElement reader : message.getAsJsonArray("ReadBy")) {
            if (reader.getAsString().equals(studentId)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JsonObject message, String studentId) {
        if (!readBy(message, studentId)) {
            message.getAsJsonArray("ReadBy").add(studentId);
        }
    }

    // --- the store

    JsonArray list(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    List<JsonObject> all(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject first(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = all(name, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject student(String school, String studentId) {
        return first("students", s -> str(s, "SchoolCode").equals(school) && str(s, "StudentID").equals(studentId));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static Answer status(String code) {
        return new Answer().put("Status Code", code);
    }

    /** A JSON answer built field by field; add puts an object or array under a key as an array. */
    static class Answer {
        final JsonObject json = new JsonObject();

        Answer put(String key, String value) {
            json.addProperty(key, value);
            return this;
        }

        Answer add(String key, JsonElement value) {
            if (value == null || value.isJsonObject()) {
                JsonArray array = new JsonArray();
                if (value != null) {
                    array.add(value);
                }
                json.add(key, array);
            } else {
                json.add(key, value);
            }
            return this;
        }

        Answer add(String key, List<JsonObject> values) {
            JsonArray array = new JsonArray();
            values.forEach(array::add);
            json.add(key, array);
            return this;
        }
    }

    // --- HTTP

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Each answer ends its connection, so the app never sends on one that the server has closed.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
