/*
 * Stand-in replacement of the app's server, for tests and local runs: the health assessment
 * (categories, questions, answers), the vitality age it gives, and the health report PDF.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class HealthAssessmentRoutes {

    static class Catalog {
        /** The category whose answers give the vitality age. */
        String vitalityAgeCategory;
        List<Category> categories;
    }

    static class Category {
        String id;
        String name;
        String imageName;
        /** Credited once, when the category is first completed. */
        int points;
        List<Question> questions;
    }

    static class Question {
        int question_id;
        String text;
        String style;
        /** Shown only while this answer (of an earlier question) is chosen. */
        Integer parentAnswerId;
        List<Answer> answers = new ArrayList<>();
    }

    static class Answer {
        int answer_id;
        String text;
        String iconSelectedIdentifier;
        String iconUnselectedIdentifier;
        /** Years this answer adds to (or takes from) the vitality age. */
        int ageEffect;
    }

    /** Per member: the categories already rewarded. */
    public static class Rewards {
        final Set<String> categories = new HashSet<>();
    }

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM/yyyy");

    static void register(StubServer server) {
        server.get("/HealthAssessment/Categories", HealthAssessmentRoutes::categories);
        server.get("/HealthAssessment/Get", HealthAssessmentRoutes::questions);
        server.post("/HealthAssessment/Answer", HealthAssessmentRoutes::answer);
        server.get("/HealthReportResultsPDF/HealthReportInformation", HealthAssessmentRoutes::healthReport);
    }

    static Catalog catalog(State state) {
        return state.section("healthAssessment", Catalog.class);
    }

    /** A category by its id, or the category a path (by its id) asks during onboarding. */
    static Category category(State state, String id) {
        for (Category c : catalog(state).categories) {
            if (c.id.equals(id)) return c;
        }
        for (LoginRoutes.Path p : LoginRoutes.paths(state)) {
            if (p.id.equals(id)) return category(state, p.assessmentCategory);
        }
        return null;
    }

    /** The questions shown: those without a parent answer, and those whose parent answer is chosen. */
    static List<Question> visible(Category c, List<Member.Answer> answers) {
        Set<Integer> chosen = new HashSet<>();
        for (Member.Answer a : answers) {
            if (a.answerId != null) chosen.add(a.answerId);
        }
        Set<Integer> shownAnswers = new HashSet<>();
        List<Question> shown = new ArrayList<>();
        for (Question q : c.questions) {
            if (q.parentAnswerId == null || (shownAnswers.contains(q.parentAnswerId) && chosen.contains(q.parentAnswerId))) {
                shown.add(q);
                for (Answer a : q.answers) {
                    shownAnswers.add(a.answer_id);
                }
            }
        }
        return shown;
    }

    static List<Member.Answer> answersOf(Question q, List<Member.Answer> answers) {
        List<Member.Answer> list = new ArrayList<>();
        for (Member.Answer a : answers) {
            if (a.questionId != null && a.questionId == q.question_id) list.add(a);
        }
        return list;
    }

    /** {answered, shown} for a category. */
    static int[] progress(Category c, List<Member.Answer> answers) {
        List<Question> shown = visible(c, answers);
        int answered = 0;
        for (Question q : shown) {
            if (!answersOf(q, answers).isEmpty()) answered++;
        }
        return new int[] {answered, shown.size()};
    }

    static boolean complete(Category c, List<Member.Answer> answers) {
        int[] p = progress(c, answers);
        return p[0] == p[1];
    }

    /**
     * The age from the date of birth given in the vitality age category (or, for "don't know", the
     * one on record), plus the effects of the answers chosen there; null until that category is complete.
     */
    static String vitalityAge(State state, Member m) {
        Category c = category(state, catalog(state).vitalityAgeCategory);
        if (c == null || !complete(c, m.haAnswers)) return null;
        LocalDate born = null;
        int effects = 0;
        for (Question q : visible(c, m.haAnswers)) {
            for (Member.Answer a : answersOf(q, m.haAnswers)) {
                if (a.answerValue != null && !"DontKnow".equals(a.answerValue)) {
                    born = YearMonth.parse(a.answerValue, MONTH).atDay(1);
                }
                for (Answer option : q.answers) {
                    if (a.answerId != null && option.answer_id == a.answerId) effects += option.ageEffect;
                }
            }
        }
        if (born == null && m.dateOfBirth != null) {
            born = LocalDate.parse(m.dateOfBirth, LoginRoutes.DAY);
        }
        return born == null ? null : String.valueOf(Period.between(born, state.today()).getYears() + effects);
    }

    private static Object categories(StubServer.Request r) {
        Member m = r.member();
        List<Object> list = new ArrayList<>();
        int answered = 0;
        int total = 0;
        for (Category c : catalog(r.state()).categories) {
            int[] p = progress(c, m.haAnswers);
            answered += p[0];
            total += p[1];
            String text = p[0] == p[1] ? "Completed"
                    : p[0] == 0 ? "Not started" : p[0] + " of " + p[1] + " questions answered";
            list.add(obj("name", c.name, "imageName", c.imageName, "id", c.id, "progressText", text));
        }
        float value = total == 0 ? 1f : answered == total ? 1f : (float) answered / total;
        return ok(obj("categories", list, "total_answered", answered, "totalQuestions", total,
                "progressText", Math.round(value * 100) + "% complete", "progressValue", value));
    }

    private static Object questions(StubServer.Request r) {
        Category c = category(r.state(), r.query("path_id"));
        if (c == null) {
            return fail("HA_UNKNOWN_CATEGORY", "There are no questions for this choice.");
        }
        List<Object> questions = new ArrayList<>();
        List<Object> answered = new ArrayList<>();
        for (Question q : c.questions) {
            List<Object> answers = new ArrayList<>();
            for (Answer a : q.answers) {
                answers.add(obj("answer_id", a.answer_id, "text", a.text,
                        "iconSelectedIdentifier", a.iconSelectedIdentifier,
                        "iconUnselectedIdentifier", a.iconUnselectedIdentifier));
            }
            questions.add(obj("question_id", q.question_id, "text", q.text, "style", q.style,
                    "parentAnswerId", q.parentAnswerId, "answers", answers));
            answered.addAll(answersOf(q, r.member().haAnswers));
        }
        return ok(obj("questions", questions, "answeredQuestions", answered));
    }

    private static Object answer(StubServer.Request r) {
        Member m = r.member();
        Category c = category(r.state(), r.string("pathId"));
        if (c == null) {
            return fail("HA_UNKNOWN_CATEGORY", "There are no questions for this choice.");
        }
        List<Member.Answer> given = new ArrayList<>();
        JsonElement list = r.json().get("answered_questions");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                given.add(r.state().gson.fromJson(e, Member.Answer.class));
            }
        }
        for (Member.Answer a : given) {
            String problem = check(c, a, given);
            if (problem != null) return fail("HA_INVALID_ANSWER", problem);
        }
        boolean wasComplete = complete(c, m.haAnswers);
        for (Question q : c.questions) {
            m.haAnswers.removeAll(answersOf(q, m.haAnswers));
        }
        m.haAnswers.addAll(given);
        // Answers to questions that the new answers hide are dropped, as the app drops them.
        List<Question> shown = visible(c, m.haAnswers);
        for (Question q : c.questions) {
            if (!shown.contains(q)) m.haAnswers.removeAll(answersOf(q, m.haAnswers));
        }
        Rewards rewards = m.area(Rewards.class);
        if (complete(c, m.haAnswers) && !wasComplete && rewards.categories.add(c.id) && c.points > 0) {
            m.credit(r.state().today(), "Health Assessment: " + c.name, c.points);
            return ok(obj("prompt", "You earned " + c.points + " points for completing " + c.name + "."));
        }
        return ok(obj("prompt", "Your answers have been saved."));
    }

    /** Null when the answer fits its question, else what is wrong. */
    private static String check(Category c, Member.Answer a, List<Member.Answer> given) {
        Question q = null;
        for (Question each : c.questions) {
            if (a.questionId != null && each.question_id == a.questionId) q = each;
        }
        if (q == null) return "Unknown question " + a.questionId + ".";
        if ("DATE".equals(a.answerType)) {
            if (!"Date".equals(q.style) || a.answerValue == null) return "A date does not answer: " + q.text;
            if (!"DontKnow".equals(a.answerValue)) {
                try {
                    if (YearMonth.parse(a.answerValue, MONTH).isAfter(YearMonth.now())) return "The date is in the future: " + q.text;
                } catch (DateTimeParseException e) {
                    return "Unreadable date " + a.answerValue + ".";
                }
            }
        } else {
            boolean known = false;
            for (Answer option : q.answers) {
                known |= a.answerId != null && option.answer_id == a.answerId;
            }
            if (!known) return "Unknown answer " + a.answerId + " to: " + q.text;
        }
        if (!"VerticalMultiSelectionList".equals(q.style) && answersOf(q, given).size() > 1) {
            return "Only one answer is allowed to: " + q.text;
        }
        return null;
    }

    // The health report: a one-page PDF made from the member's results.

    private static Object healthReport(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        if (m.haAnswers.isEmpty()) {
            return fail("HEALTH_REPORT_NOT_READY", "Your health report is ready once you have answered the Health Assessment.");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Health Report for " + m.name());
        lines.add("Prepared " + state.today().format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)));
        lines.add("");
        int points = m.points();
        lines.add(String.format(Locale.US, "Status: %s (%,d points this year)", state.level(points).name, points));
        String age = vitalityAge(state, m);
        lines.add("Vitality Age: " + (age != null ? age : "complete the Vitality Age questions to see it"));
        for (Category c : catalog(state).categories) {
            int[] p = progress(c, m.haAnswers);
            lines.add("");
            lines.add(c.name + ": " + p[0] + " of " + p[1] + " questions answered");
            for (Question q : visible(c, m.haAnswers)) {
                List<String> texts = new ArrayList<>();
                for (Member.Answer a : answersOf(q, m.haAnswers)) {
                    for (Answer option : q.answers) {
                        if (a.answerId != null && option.answer_id == a.answerId) texts.add(option.text);
                    }
                    if (a.answerValue != null) texts.add("DontKnow".equals(a.answerValue) ? "Don't know" : a.answerValue);
                }
                if (!texts.isEmpty()) lines.add("   " + q.text + "  " + String.join(", ", texts));
            }
        }
        return ok(Base64.getEncoder().encodeToString(pdf(lines)));
    }

    /** A minimal PDF 1.4: one Helvetica text stream per page of up to 48 lines. */
    static byte[] pdf(List<String> lines) {
        List<String> pages = new ArrayList<>();
        for (int start = 0; start < lines.size(); start += 48) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 15 TL 50 800 Td\n");
            for (String line : lines.subList(start, Math.min(lines.size(), start + 48))) {
                String safe = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                text.append('(').append(safe).append(") Tj T*\n");
            }
            pages.add(text.append("ET").toString());
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + pages.get(i).length() + " >>\nstream\n" + pages.get(i) + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xrefAt = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
