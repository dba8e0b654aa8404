/*
 * Each API request goes through call(), which wraps the params so that a missing key reads as ""
 * and then dispatches on the function name, handing any name it doesn't know to the lookup lists,
 * which fail with UNKNOWN_FUNCTION when no list matches. Reads return deep copies built by view()
 * and publicUser(), which add the owner as user_data and strip the hidden fields, while writes
 * change the loaded JSON in place, so every change lasts until reset(). call() and reset() are
 * synchronized and share data and lastId, from which newId() hands out ids from 1001 after each
 * load. Searches filter those views by the criteria tables, sort them newest first and cut one
 * page with page(), whose listingsNumber counts the matches before paging.
 */
package com.lorritec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The store of the replacement job-board server (JobBoardServer): the tables of its data file
 * (users, jobs, resumes, applications, messages, alerts, invoices, products, lookup lists, ...) held
 * in memory as JSON, and every API function, each doing its work on them. reset() loads the data
 * file again. Products are purchases and nothing here sells or grants one: a user holds what
 * products() lists for it, in the data file only the basic product.
 */
public class Store {

	/** An API function's failure; its message is the error code the server answers. */
	public static class Failure extends RuntimeException {
		Failure(String code) {
			super(code);
		}
	}

	private static final String DATE = "yyyy-MM-dd HH:mm:ss";
	private static final JsonPrimitive OK = new JsonPrimitive(true);
	/** User fields that never leave the server. */
	private static final Set<String> HIDDEN = Set.of("password", "saved", "contacts", "notifications", "device_id",
			"device_type");
	private static final String[] SUB_ACCOUNT_FLAGS = { "subuser_add_listings", "subuser_manage_listings",
			"subuser_manage_subscription", "subuser_use_screening_questionnaires" };
	private static final String[] EDUCATION = { "InstitutionName", "Major", "DegreeLevel", "GraduationDate", "EntranceDate" };
	private static final String[] WORK = { "CompanyName", "JobTitle", "Industry", "Description", "StartDate", "EndDate" };

	/** Search filters: criterion, kind, record fields (space separated), lookup list of its ids. */
	private static final String[][] JOB_FILTERS = { { "keywords", "words" }, { "location", "place" },
			{ "open_apply", "flag", "open_apply" }, { "job_category", "in", "JobCategory", "job_categories" },
			{ "occupation", "in", "occupations" }, { "occupation2", "in", "occupations" },
			{ "salary_type", "in", "SalaryType", "salary_types" },
			{ "employment_type", "in", "EmploymentType", "employment_types" },
			{ "country", "in", "Location.Country Location.Country_Code", "countries" },
			{ "state", "in", "Location.State Location.State_Code", "countries" }, { "city", "place" },
			{ "not_less", "min", "Salary.value" }, { "not_more", "max", "Salary.value" },
			{ "currency", "in", "Salary.currency", "currencies" }, { "posted_within", "days", "activation_date" } };
	private static final String[][] RESUME_FILTERS = { { "keywords", "words" }, { "location", "place" },
			{ "job_category", "in", "JobCategory", "job_categories" },
			{ "desired_salary_type", "in", "DesiredSalaryType", "salary_types" },
			{ "employment_type", "in", "EmploymentType", "employment_types" },
			{ "not_less", "min", "DesiredSalary.value" }, { "not_more", "max", "DesiredSalary.value" } };
	private static final String[][] GIG_FILTERS = { { "keywords", "words" }, { "location", "place" },
			{ "job_category", "in", "js_category", "js_categories" },
			{ "level_of_expertise", "in", "levelofexpertise", "levels_of_expertise" },
			{ "main_profession2", "in", "professions" }, { "all_profession", "in", "professions" },
			{ "country", "in", "Location.Country Location.Country_Code", "countries" },
			{ "state", "in", "Location.State Location.State_Code", "countries" }, { "city", "text", "Location.City" },
			{ "experience", "in", "js_yrs_of_experience", "years_of_experience" } };

	/** Session id (the PHPSESSID cookie) to user sid. */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final URL source;
	private JsonObject data;
	private int lastId;

	public Store(URL source) {
		this.source = source;
		reset();
	}

	/** Loads the data file again: every change since is gone. */
	public synchronized void reset() {
		try (Reader in = new InputStreamReader(source.openStream(), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		lastId = 1000;
		for (String table : List.of("users", "jobs", "resumes")) {
			for (JsonObject row : rows(table)) {
				if (row.has("days_ago"))
					row.addProperty("activation_date", date(-row.remove("days_ago").getAsLong() * 86400000L));
				if (row.has("Location"))
					complete(row.getAsJsonObject("Location"));
			}
		}
	}

	/** The products users hold (id, user_sid, product_sid, status, ...): what they bought. */
	public JsonArray products() {
		return table("user_products");
	}

	/** A table of the data file, e.g. "users", "jobs", "resumes", "applications", "messages", "alerts". */
	public JsonArray table(String name) {
		return data.getAsJsonArray(name);
	}

	/** Runs an API function with its params; answers its function_result or throws Failure. */
	public synchronized JsonElement call(String function, Map<String, String> params) {
		Map<String, String> p = args(params);
		String me = p.get("user_sid");
		switch (function) {
		case "login":
			return login(p);
		case "forgot_password":
			JsonObject owner = rows("users").stream().filter(u -> s(u, "email").equalsIgnoreCase(p.get("email")))
					.findFirst().orElseThrow(() -> new Failure("EMAIL_NOT_FOUND"));
			table("mails").add(obj("to", s(owner, "email"), "subject", "Password recovery", "date", date(0)));
			return OK;
		case "get_permission":
			return permission(me, p.get("permission"));
		case "get_permission_tmg_reward":
			return permission(me, "tmg_reward");
		case "check_notification":
			return obj("count", String.valueOf(messages(me, true).filter(m -> s(m, "status").equals("0")).count()));
		case "get_user_resumes":
			return views(where("resumes", "user_sid", s(user(me), "sid")), me);
		case "get_saved_resumes":
			return saved(me, "resumes");
		case "get_saved_jobs":
			return saved(me, "jobs");
		case "get_user_applications":
			return array(where("applications", "user_sid", s(user(me), "sid")).stream().map(a -> s(a, "listing_id")));
		case "get_saved_searches":
			return array(where("alerts", "user_sid", s(user(me), "sid")).stream().map(a -> obj("sid", s(a, "sid"), "name", s(a, "name"))));
		case "save_search":
			return saveSearch(p);
		case "delete_saved_search":
			return remove("alerts", need("alerts", "sid", p.get("saved_search_sid"), "NO_SUCH_SAVED_SEARCH"));
		case "search_listings":
			return search(p.get("listing_type").equals("Resume") ? "Resume" : "Job", p);
		case "search_gig_profiles":
			return search("Gig", p);
		case "search_by_saved_search":
			return searchByAlert(p);
		case "get_my_listings":
			return page(views(where("jobs", "user_sid", s(user(me), "sid")), me), p);
		case "save_listing":
			JsonArray saved = list(user(me), "saved");
			if (!saved.contains(new JsonPrimitive(s(listing(p), "id"))))
				saved.add(p.get("listing_id"));
			return OK;
		case "delete_saved_listing":
			if (!list(user(me), "saved").remove(new JsonPrimitive(p.get("listing_id"))))
				throw new Failure("NOT_SAVED");
			return OK;
		case "increase_listing_views":
			JsonObject viewed = listing(p);
			viewed.addProperty("views", String.valueOf(num(s(viewed, "views"), 0) + 1));
			return OK;
		case "apply_for_listing":
			return apply(p);
		case "add_contact":
			JsonArray contacts = list(user(me), "contacts");
			String contact = s(need("users", "sid", p.get("contact_sid"), "NO_SUCH_USER"), "sid");
			if (!contacts.contains(new JsonPrimitive(contact)))
				contacts.add(contact);
			return OK;
		case "tell_friend":
			listing(p);
			table("mails").add(obj("to", p.get("friend_email"), "subject", p.get("your_name") + " recommends a listing",
					"friend_name", p.get("friend_name"), "comment", p.get("comment"), "listing_id", p.get("listing_id"),
					"date", date(0)));
			return OK;
		case "post_resume":
			return postResume(p);
		case "get_private_messages":
			List<JsonObject> folder = messages(s(user(me), "sid"), !p.get("folder").equals("outbox"))
					.sorted(Comparator.comparingLong((JsonObject m) -> Long.parseLong(s(m, "time"))).reversed())
					.map(this::message).collect(Collectors.toList());
			return page(folder, p);
		case "get_private_message":
			JsonObject read = need("messages", "id", p.get("message_id"), "NO_SUCH_MESSAGE");
			if (s(read, "status").equals("0") && (me.isEmpty() || me.equals(s(read, "to_id"))))
				read.addProperty("status", "1");
			return message(read);
		case "send_private_message":
			return send(p);
		case "delete_private_message":
			JsonObject gone = need("messages", "id", p.get("message_id"), "NO_SUCH_MESSAGE");
			if (!me.equals(s(gone, "to_id")) && !me.equals(s(gone, "from_id")))
				throw new Failure("NO_SUCH_MESSAGE");
			list(gone, "deleted_by").add(me);
			return OK;
		case "get_sub_accounts":
			return array(where("users", "parent_sid", s(user(me), "sid")).stream().map(Store::subAccount));
		case "save_sub_account":
			return saveSubAccount(p);
		case "delete_sub_account":
			JsonObject sub = need("users", "sid", p.get("sub_account_sid"), "NO_SUCH_SUB_ACCOUNT");
			if (s(sub, "parent_sid").isEmpty())
				throw new Failure("NO_SUCH_SUB_ACCOUNT");
			return remove("users", sub);
		case "get_my_applications":
			return page(where("applications", "user_sid", s(user(me), "sid")).stream().map(a -> {
				JsonObject job = view(find("jobs", "id", s(a, "listing_id")), me);
				for (String key : List.of("status", "comments"))
					job.addProperty(key, s(a, key));
				job.addProperty("activation_date", s(a, "date"));
				return job;
			}).collect(Collectors.toList()), p).get("listings");
		case "get_application_tracking":
			return tracking(p);
		case "approve_reject_application":
			JsonObject decided = need("applications", "id", p.get("application_id"), "NO_SUCH_APPLICATION");
			if (!List.of("approve", "reject").contains(p.get("action")))
				throw new Failure("UNKNOWN_ACTION");
			decided.addProperty("status", p.get("action").equals("approve") ? "APPROVED" : "REJECTED");
			return OK;
		case "save_application_note":
			need("applications", "id", p.get("application_id"), "NO_SUCH_APPLICATION").addProperty("note", p.get("note"));
			return OK;
		case "get_invoices":
			return array(where("invoices", "user_sid", s(user(me), "sid")).stream());
		case "get_report":
			return report(s(user(me), "sid"));
		case "get_products":
			return array(where("user_products", "user_sid", s(user(me), "sid")).stream().map(held -> {
				JsonObject product = held.deepCopy();
				product.add("product_info", find("products", "sid", s(held, "product_sid")));
				return product;
			}));
		case "get_products_for_posting":
			List<JsonObject> posting = postingProducts(s(user(me), "sid"));
			if (posting.isEmpty())
				throw new Failure("NO_POSTING_PRODUCT");
			return array(posting.stream());
		case "get_notifications":
			return notifications(user(me));
		case "save_notifications":
			JsonObject settings = user(me);
			if (!settings.has("notifications"))
				settings.add("notifications", new JsonObject());
			p.forEach((key, value) -> {
				if (!key.equals("user_sid"))
					settings.getAsJsonObject("notifications").addProperty(key, value);
			});
			return OK;
		case "get_employers":
			return array(rows("users").stream().filter(u -> s(u, "user_group_sid").equals("Employer") && s(u, "parent_sid").isEmpty())
					.map(u -> obj("id", s(u, "sid"), "caption", s(u, "CompanyName"))));
		case "get_application_filter":
			return array(where("jobs", "user_sid", me).stream().map(j -> obj("id", s(j, "id"), "title", s(j, "Title"))));
		case "get_all_professions":
			return lookup("get_main_professions", p);
		default:
			return lookup(function, p);
		}
	}

	// Functions

	private JsonElement login(Map<String, String> p) {
		JsonObject u = rows("users").stream()
				.filter(x -> s(x, "username").equals(p.get("username")) && s(x, "password").equals(p.get("password")))
				.findFirst().orElseThrow(() -> new Failure("INVALID_USERNAME_OR_PASSWORD"));
		u.addProperty("device_id", p.get("device_id"));
		u.addProperty("device_type", p.get("device_type"));
		return publicUser(u, null);
	}

	private JsonObject permission(String sid, String name) {
		JsonObject u = find("users", "sid", sid);
		JsonObject group = data.getAsJsonObject("permissions").getAsJsonObject(u == null ? "Guest" : s(u, "user_group_sid"));
		if (group != null && group.getAsJsonArray("allow").contains(new JsonPrimitive(name)))
			return obj("value", "allow", "params", "");
		return obj("value", "deny", "params", "", "message", s(group, "message"));
	}

	private JsonElement saveSearch(Map<String, String> p) {
		JsonObject alert = obj("sid", newId(), "user_sid", s(user(p.get("user_sid")), "sid"), "name", p.get("name"),
				"frequency", p.get("frequency"));
		JsonObject criteria = new JsonObject();
		p.forEach((key, value) -> {
			if (!List.of("user_sid", "name", "frequency", "page", "per_page").contains(key) && !value.isEmpty())
				criteria.addProperty(key, value);
		});
		alert.add("criteria", criteria);
		table("alerts").add(alert);
		return new JsonPrimitive(s(alert, "sid"));
	}

	private JsonElement searchByAlert(Map<String, String> p) {
		JsonObject alert = need("alerts", "sid", p.get("saved_search_sid"), "NO_SUCH_SAVED_SEARCH");
		Map<String, String> criteria = args(p);
		criteria.put("user_sid", s(alert, "user_sid"));
		alert.getAsJsonObject("criteria").entrySet().forEach(c -> criteria.put(c.getKey(), c.getValue().getAsString()));
		JsonObject found = search(criteria.get("listing_type").equals("Resume") ? "Resume" : "Job", criteria);
		if (s(found, "listingsNumber").equals("0"))
			throw new Failure("NO_LISTINGS_FOR_ALERT");
		return found;
	}

	/** Filters the listings of a kind (Job, Resume or Gig profiles) by the criteria; one page of them, newest first. */
	private JsonObject search(String kind, Map<String, String> c) {
		String viewer = c.get("user_sid");
		Stream<JsonObject> all;
		String[][] filters;
		if (kind.equals("Job")) {
			all = rows("jobs").stream().filter(j -> !s(j, "active").equals("0")).map(j -> view(j, viewer));
			filters = JOB_FILTERS;
		} else if (kind.equals("Resume")) {
			all = rows("resumes").stream().filter(r -> visible(r, viewer)).map(r -> view(r, viewer));
			filters = RESUME_FILTERS;
		} else {
			all = where("users", "user_group_sid", "JobSeeker").stream().map(u -> publicUser(u, viewer));
			filters = GIG_FILTERS;
		}
		return page(all.filter(v -> Arrays.stream(filters).allMatch(f -> c.get(f[0]).isBlank() || matches(v, f, c)))
				.sorted(Comparator.comparing((JsonObject v) -> s(v, "activation_date") + s(v, "registration_date")).reversed())
				.collect(Collectors.toList()), c);
	}

	private boolean matches(JsonObject v, String[] filter, Map<String, String> c) {
		String want = c.get(filter[0]).trim();
		switch (filter[1]) {
		case "words":
			// The listing's own words: not its link, its logo or the viewer's permission, nor HTML tags.
			JsonObject words = v.deepCopy();
			Stream.of("share_link", "permission", "picture", "resume").forEach(words::remove);
			if (words.get("user_data") instanceof JsonObject)
				Stream.of("permission", "Logo", "picture").forEach(words.getAsJsonObject("user_data")::remove);
			Set<String> texts = new HashSet<>();
			leaves(words, texts, false);
			String text = String.join(" ", texts).replaceAll("<[^>]*>", " "), mode = flat("keyword_search_types").stream()
					.filter(t -> t.get("id").getAsString().equalsIgnoreCase(c.get("filter_type"))
							|| s(t, "caption").equalsIgnoreCase(c.get("filter_type")))
					.map(t -> s(t, "id")).findFirst().orElse("all");
			Stream<String> terms = Arrays.stream(want.toLowerCase().split("\\s+"));
			return mode.equals("exact") ? text.contains(want.toLowerCase())
					: mode.equals("any") ? terms.anyMatch(text::contains) : terms.allMatch(text::contains);
		case "place":
			return near(v.getAsJsonObject("Location"), want, num(c.get("radius"), 0));
		case "flag":
			return !want.equals("1") || s(v, filter[2]).equals("1");
		case "text":
			return path(v, filter[2]).toLowerCase().contains(want.toLowerCase());
		case "min":
		case "max":
			double have = dbl(path(v, filter[2])), limit = dbl(want);
			return Double.isNaN(limit) || (filter[1].equals("min") ? have >= limit : have <= limit);
		case "days":
			return s(v, filter[2]).compareTo(date(-num(want, 0) * 86400000L)) >= 0;
		default:
			Set<String> values = new HashSet<>();
			for (String field : filter[2].split(" "))
				leaves(pathElement(v, field), values, true);
			List<String> wanted = Arrays.stream(want.split(",")).map(String::trim).filter(w -> !w.isEmpty())
					.collect(Collectors.toList());
			return wanted.isEmpty() || wanted.stream().anyMatch(w -> !Collections.disjoint(values, expand(w, filter.length > 3 ? filter[3] : null)));
		}
	}

	/** Whether a location matches the typed place: within radius miles of it, or naming it (city, state, zip, country). */
	private boolean near(JsonObject location, String want, int radius) {
		List<String> tokens = Arrays.stream(want.split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
		JsonObject from = rows("places").stream().filter(pl -> tokens.stream()
				.anyMatch(t -> t.equalsIgnoreCase(s(pl, "city")) || t.contains(s(pl, "zip")))).findFirst().orElse(null);
		JsonObject at = rows("places").stream().filter(pl -> s(pl, "zip").equals(s(location, "ZipCode"))
				|| s(pl, "city").equalsIgnoreCase(s(location, "City"))).findFirst().orElse(null);
		if (radius > 0 && from != null && at != null)
			return miles(from, at) <= radius;
		Set<String> names = Stream.of("City", "State", "State_Code", "Country", "Country_Code", "ZipCode")
				.map(k -> s(location, k).toLowerCase()).filter(k -> !k.isEmpty()).collect(Collectors.toSet());
		String zip = s(location, "ZipCode");
		return !tokens.isEmpty() && tokens.stream().allMatch(t -> names.contains(t.toLowerCase()) || (!zip.isEmpty() && t.contains(zip)));
	}

	private static double miles(JsonObject a, JsonObject b) {
		double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
		double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(h));
	}

	private boolean visible(JsonObject resume, String viewer) {
		String to = s(resume, "visible_to");
		return to.isEmpty() || to.equals("everyone") || Arrays.asList(to.split(",")).contains(viewer);
	}

	private JsonElement apply(Map<String, String> p) {
		String me = s(user(p.get("user_sid")), "sid");
		JsonObject job = need("jobs", "id", p.get("listing_id"), "NO_SUCH_LISTING");
		JsonObject resume = find("resumes", "id", p.get("resume_sid"));
		if (resume == null || !s(resume, "user_sid").equals(me))
			throw new Failure("NO_SUCH_RESUME");
		if (where("applications", "user_sid", me).stream().anyMatch(a -> s(a, "listing_id").equals(s(job, "id"))))
			throw new Failure("ALREADY_APPLIED");
		JsonObject application = obj("id", newId(), "listing_id", s(job, "id"), "user_sid", me, "resume_sid",
				s(resume, "id"), "cover_later", p.get("cover_letter"), "date", date(0), "status", "PENDING", "score", "",
				"note", "", "comments", "");
		table("applications").add(application);
		return new JsonPrimitive(s(application, "id"));
	}

	private JsonElement postResume(Map<String, String> p) {
		JsonObject owner = user(p.get("user_sid"));
		if (postingProducts(s(owner, "sid")).stream().noneMatch(x -> s(x, "id").equals(p.get("product"))))
			throw new Failure("NO_POSTING_PRODUCT");
		JsonObject resume = obj("id", newId(), "user_sid", s(owner, "sid"), "Title", p.get("title"), "Objective",
				p.get("objective"), "Skills", p.get("skills"), "YouTube_Resume", p.get("youtube_url"),
				"TotalYearsExperience", p.get("experience"), "DesiredSalaryType", caption("salary_types", p.get("desired_salary_type")),
				"JobCategory", String.join(", ", captions("job_categories", p.get("job_category"))),
				"visible_to", p.get("resume_visible_to"), "activation_date", date(0), "views", "0");
		resume.add("EmploymentType", array(captions("employment_types", p.get("employment_type")).stream()));
		resume.add("DesiredSalary", obj("value", p.get("desired_salary"), "currency", p.get("currency")));
		JsonObject occupations = new JsonObject();
		for (String id : List.of(p.get("occupation"), p.get("occupation2")))
			if (!id.isEmpty())
				occupations.addProperty(id, caption("occupations", id));
		resume.add("occupations", occupations);
		JsonObject location = obj("Country_Code", p.get("country"), "State_Code", p.get("state"), "City", p.get("city"),
				"ZipCode", p.get("zip_code"));
		complete(location);
		resume.add("Location", location);
		resume.add("Education", columns(p.get("education"), "arrEducation", "DegreeLevel", "education_types", EDUCATION));
		resume.add("WorkExperience", columns(p.get("work_experience"), "arrExperienceFinal", "Industry", "industries", WORK));
		String file = p.get("resume_file"), name = file.substring(file.lastIndexOf('/') + 1);
		if (!file.isEmpty())
			resume.add("resume", obj("file_url", file, "file_name", name, "saved_file_name", name, "file_id", resume.get("id").getAsString()));
		if (!p.get("picture").isEmpty())
			owner.add("picture", obj("file_url", p.get("picture")));
		table("resumes").add(resume);
		return new JsonPrimitive(s(resume, "id"));
	}

	/** Rows of JSON {rowsKey:[{k:v}]} as columns {k:{"1":v,...}}; values of listKey read as captions of list. */
	private JsonObject columns(String json, String rowsKey, String listKey, String list, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys)
			out.add(key, new JsonObject());
		JsonArray rows;
		try {
			rows = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(rowsKey);
		} catch (RuntimeException e) {
			return out;
		}
		for (int i = 0; rows != null && i < rows.size(); i++) {
			JsonObject row = rows.get(i).getAsJsonObject();
			for (String key : keys)
				out.getAsJsonObject(key).addProperty(String.valueOf(i + 1), key.equals(listKey) ? caption(list, s(row, key)) : s(row, key));
		}
		return out;
	}

	private Stream<JsonObject> messages(String sid, boolean inbox) {
		return rows("messages").stream().filter(m -> s(m, inbox ? "to_id" : "from_id").equals(sid)
				&& !list(m, "deleted_by").contains(new JsonPrimitive(sid)));
	}

	private JsonObject message(JsonObject m) {
		JsonObject v = m.deepCopy(), from = find("users", "sid", s(m, "from_id")), to = find("users", "sid", s(m, "to_id"));
		v.remove("deleted_by");
		v.addProperty("from_name", s(from, "username"));
		v.addProperty("to_name", s(to, "username"));
		for (String name : List.of("FirstName", "LastName")) {
			String key = name.equals("FirstName") ? "first_name" : "last_name";
			v.addProperty("from_" + key, s(from, name));
			v.addProperty("to_" + key, s(to, name));
		}
		return v;
	}

	private JsonElement send(Map<String, String> p) {
		JsonObject from = user(p.get("user_sid"));
		JsonObject to = rows("users").stream().filter(u -> s(u, "username").equalsIgnoreCase(p.get("to").trim()))
				.findFirst().orElseThrow(() -> new Failure("NO_SUCH_USER"));
		JsonObject m = obj("id", newId(), "from_id", s(from, "sid"), "to_id", s(to, "sid"), "subject", p.get("subject"),
				"message", p.get("message"), "time", String.valueOf(System.currentTimeMillis() / 1000), "status", "0",
				"notify", "0");
		JsonObject answered = find("messages", "id", p.get("reply_id"));
		if (answered != null)
			answered.addProperty("status", "2");
		table("messages").add(m);
		return new JsonPrimitive(s(m, "id"));
	}

	private static JsonObject subAccount(JsonObject u) {
		JsonObject v = obj("id", s(u, "sid"), "username", s(u, "username"), "email", s(u, "email"));
		for (String flag : SUB_ACCOUNT_FLAGS)
			v.addProperty(flag, s(u, flag));
		return v;
	}

	private JsonElement saveSubAccount(Map<String, String> p) {
		JsonObject parent = user(p.get("user_sid"));
		boolean edit = p.get("action").equals("edit");
		JsonObject sub = edit ? find("users", "sid", p.get("sub_account_sid"))
				: obj("sid", newId(), "user_group_sid", s(parent, "user_group_sid"), "parent_sid", s(parent, "sid"),
						"CompanyName", s(parent, "CompanyName"), "registration_date", date(0));
		if (sub == null || !s(sub, "parent_sid").equals(s(parent, "sid")))
			throw new Failure("NO_SUCH_SUB_ACCOUNT");
		String email = p.get("email");
		if (rows("users").stream().anyMatch(u -> !s(u, "sid").equals(s(sub, "sid"))
				&& (s(u, "username").equalsIgnoreCase(email) || s(u, "email").equalsIgnoreCase(email))))
			throw new Failure("EMAIL_IN_USE");
		sub.addProperty("username", email);
		sub.addProperty("email", email);
		if (!p.get("password").isEmpty())
			sub.addProperty("password", p.get("password"));
		for (String flag : SUB_ACCOUNT_FLAGS)
			sub.addProperty(flag, p.get(flag));
		if (!edit) {
			sub.add("Location", parent.get("Location").deepCopy());
			table("users").add(sub);
		}
		return new JsonPrimitive(s(sub, "sid"));
	}

	private JsonElement tracking(Map<String, String> p) {
		String me = s(user(p.get("user_sid")), "sid");
		Set<String> jobs = where("jobs", "user_sid", me).stream().map(j -> s(j, "id")).collect(Collectors.toSet());
		Predicate<JsonObject> wanted = a -> jobs.contains(s(a, "listing_id"))
				&& (p.get("listing_id").isEmpty() || p.get("listing_id").equals(s(a, "listing_id")))
				&& (p.get("score").isEmpty() || p.get("score").equals(s(a, "score")))
				&& (p.get("priority").isEmpty() || p.get("priority").equals(s(find("users", "sid", s(a, "user_sid")), "priority")));
		return page(rows("applications").stream().filter(wanted).map(a -> {
			JsonObject v = a.deepCopy(), applicant = find("users", "sid", s(a, "user_sid"));
			JsonObject resume = find("resumes", "id", s(a, "resume_sid")), job = find("jobs", "id", s(a, "listing_id"));
			v.addProperty("username", s(applicant, "username"));
			v.addProperty("jobtitle", s(job, "Title"));
			v.addProperty("Location_City", path(applicant, "Location.City"));
			v.addProperty("Location_State", path(applicant, "Location.State"));
			v.add("job", view(job, me));
			if (resume != null) {
				v.add("resumeInfo", view(resume, me));
				if (resume.has("resume"))
					v.add("resume", resume.get("resume").deepCopy());
			}
			return v;
		}).collect(Collectors.toList()), p).get("listings");
	}

	private JsonObject report(String sid) {
		List<JsonObject> jobs = where("jobs", "user_sid", sid);
		Set<String> ids = jobs.stream().map(j -> s(j, "id")).collect(Collectors.toSet());
		return obj("countActiveListings", String.valueOf(jobs.stream().filter(j -> !s(j, "active").equals("0")).count()),
				"countPostedListings", String.valueOf(jobs.size()),
				"countViewedListings", String.valueOf(jobs.stream().mapToInt(j -> num(s(j, "views"), 0)).sum()),
				"countApplications", String.valueOf(rows("applications").stream().filter(a -> ids.contains(s(a, "listing_id"))).count()));
	}

	/** The user's active products that post a resume, as {id: product sid, caption: name}. */
	private List<JsonObject> postingProducts(String sid) {
		return where("user_products", "user_sid", sid).stream().filter(held -> s(held, "status").equals("active"))
				.map(held -> find("products", "sid", s(held, "product_sid")))
				.filter(product -> s(product, "product_type").equals("resume_posting"))
				.map(product -> obj("id", s(product, "sid"), "caption", s(product, "name"))).collect(Collectors.toList());
	}

	/** The settings of the user's group, with the values the user saved. */
	private JsonObject notifications(JsonObject u) {
		JsonObject settings = data.getAsJsonObject("notification_settings").getAsJsonObject(s(u, "user_group_sid")).deepCopy();
		JsonObject mine = u.has("notifications") ? u.getAsJsonObject("notifications") : new JsonObject();
		for (Map.Entry<String, JsonElement> group : settings.entrySet()) {
			for (Map.Entry<String, JsonElement> setting : group.getValue().getAsJsonObject().entrySet()) {
				JsonObject item = setting.getValue().getAsJsonObject();
				for (JsonObject x : item.has("date") ? List.of(item, item.getAsJsonObject("date")) : List.of(item))
					if (mine.has(s(x, "id")))
						x.add("value", mine.get(s(x, "id")));
			}
		}
		return settings;
	}

	/** A lookup list get_<name> of the data file; with parent_id, the children of that entry. */
	private JsonElement lookup(String function, Map<String, String> p) {
		String name = function.startsWith("get_") ? function.substring(4) : "";
		if (!data.getAsJsonObject("lists").has(name))
			throw new Failure("UNKNOWN_FUNCTION");
		if (p.get("parent_id").isEmpty())
			return data.getAsJsonObject("lists").get(name).deepCopy();
		return flat(name).stream().filter(e -> s(e, "id").equals(p.get("parent_id")) && e.has("states"))
				.map(e -> e.get("states").deepCopy()).findFirst().orElse(new JsonArray());
	}

	// Views of the records as the app reads them

	private JsonObject publicUser(JsonObject u, String viewer) {
		JsonObject v = u.deepCopy();
		HIDDEN.forEach(v::remove);
		if (viewer != null) {
			JsonObject permission = permission(viewer, "view_contact_details");
			v.add("permission", permission);
			if (s(permission, "value").equals("deny"))
				List.of("email", "PhoneNumber", "WebSite").forEach(v::remove);
		}
		return v;
	}

	/** A job or resume with its owner as user_data. */
	private JsonObject view(JsonObject listing, String viewer) {
		JsonObject v = listing.deepCopy(), owner = find("users", "sid", s(listing, "user_sid"));
		v.add("user_data", owner == null ? new JsonObject() : publicUser(owner, viewer));
		v.addProperty("share_link", "~/display-listing/" + s(listing, "id") + "/");
		return v;
	}

	private JsonArray views(List<JsonObject> listings, String viewer) {
		return array(listings.stream().map(l -> view(l, viewer)));
	}

	private JsonArray saved(String sid, String table) {
		JsonArray out = new JsonArray();
		for (JsonElement id : list(user(sid), "saved")) {
			JsonObject listing = find(table, "id", id.getAsString());
			if (listing != null)
				out.add(view(listing, sid));
		}
		return out;
	}

	/** One page (params page, 1-based, and per_page) of items, with their total as listingsNumber. */
	private static JsonObject page(List<? extends JsonElement> items, Map<String, String> p) {
		int size = Math.max(1, num(p.get("per_page"), 10)), page = Math.max(1, num(p.get("page"), 1));
		JsonObject result = obj("listingsNumber", String.valueOf(items.size()));
		result.add("listings", array(items.stream().skip((long) (page - 1) * size).limit(size)));
		return result;
	}

	private static JsonObject page(JsonArray items, Map<String, String> p) {
		List<JsonElement> list = new ArrayList<>();
		items.forEach(list::add);
		return page(list, p);
	}

	// Lookup lists and places

	/** The entries of a lookup list with their children ("states"). */
	private List<JsonObject> flat(String list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonObject("lists").getAsJsonArray(list)) {
			out.add(e.getAsJsonObject());
			if (e.getAsJsonObject().has("states"))
				e.getAsJsonObject().getAsJsonArray("states").forEach(c -> out.add(c.getAsJsonObject()));
		}
		return out;
	}

	/** The caption (or value) of the entry with this id (or sid); the id itself when there is none. */
	private String caption(String list, String id) {
		return flat(list).stream().filter(e -> s(e, "id").equals(id) || s(e, "sid").equals(id))
				.map(e -> s(e, "caption") + s(e, "value")).findFirst().orElse(id);
	}

	private List<String> captions(String list, String ids) {
		return Arrays.stream(ids.split(",")).map(String::trim).filter(id -> !id.isEmpty()).map(id -> caption(list, id))
				.collect(Collectors.toList());
	}

	/** A criterion value with the id and caption of its list entry, lower case. */
	private Set<String> expand(String value, String list) {
		Set<String> out = new HashSet<>(Set.of(value.toLowerCase()));
		if (list != null)
			flat(list).stream().filter(e -> s(e, "id").equalsIgnoreCase(value) || s(e, "caption").equalsIgnoreCase(value))
					.forEach(e -> out.addAll(List.of(s(e, "id").toLowerCase(), s(e, "caption").toLowerCase())));
		return out;
	}

	/** Fills a location's city, state and country from its zip code and codes. */
	private void complete(JsonObject location) {
		JsonObject place = find("places", "zip", s(location, "ZipCode"));
		if (place != null) {
			fill(location, "City", s(place, "city"));
			fill(location, "State_Code", s(place, "state"));
		}
		for (JsonObject country : rows(data.getAsJsonObject("lists").getAsJsonArray("countries"))) {
			if (!s(location, "Country_Code").isEmpty() && !s(location, "Country_Code").equals(s(country, "id")))
				continue;
			for (JsonObject state : rows(country.getAsJsonArray("states"))) {
				if (s(state, "id").equals(s(location, "State_Code"))) {
					fill(location, "State", s(state, "caption"));
					fill(location, "Country_Code", s(country, "id"));
				}
			}
			if (s(location, "Country_Code").equals(s(country, "id")))
				fill(location, "Country", s(country, "caption"));
		}
	}

	private static void fill(JsonObject o, String key, String value) {
		if (s(o, key).isEmpty())
			o.addProperty(key, value);
	}

	// Table access

	private List<JsonObject> rows(String table) {
		return rows(table(table));
	}

	private static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> out = new ArrayList<>();
		array.forEach(e -> out.add(e.getAsJsonObject()));
		return out;
	}

	private List<JsonObject> where(String table, String key, String value) {
		return rows(table).stream().filter(r -> s(r, key).equals(value)).collect(Collectors.toList());
	}

	private JsonObject find(String table, String key, String value) {
		return rows(table).stream().filter(r -> s(r, key).equals(value)).findFirst().orElse(null);
	}

	private JsonObject need(String table, String key, String value, String code) {
		JsonObject row = find(table, key, value);
		if (row == null)
			throw new Failure(code);
		return row;
	}

	/** The user acting; an unknown one is not signed in. */
	private JsonObject user(String sid) {
		return need("users", "sid", sid, "INVALID_USERNAME_OR_PASSWORD");
	}

	/** The job or resume of params[listing_id]. */
	private JsonObject listing(Map<String, String> p) {
		JsonObject job = find("jobs", "id", p.get("listing_id"));
		return job != null ? job : need("resumes", "id", p.get("listing_id"), "NO_SUCH_LISTING");
	}

	private JsonPrimitive remove(String table, JsonObject row) {
		table(table).remove(row);
		return OK;
	}

	private String newId() {
		return String.valueOf(++lastId);
	}

	// JSON helpers

	/** Params that answer "" for a missing key. */
	private static Map<String, String> args(Map<String, String> params) {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		p.putAll(params);
		return p;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static JsonElement pathElement(JsonObject o, String path) {
		JsonElement e = o;
		for (String key : path.split("\\."))
			e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
		return e;
	}

	private static String path(JsonObject o, String path) {
		JsonElement e = pathElement(o, path);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/** Every text of a JSON value, lower case, comma lists split; with keys, object keys too. */
	private static void leaves(JsonElement e, Set<String> out, boolean keys) {
		if (e == null || e.isJsonNull())
			return;
		if (e.isJsonPrimitive()) {
			Arrays.stream(e.getAsString().toLowerCase().split(",")).map(String::trim).forEach(out::add);
		} else if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(x -> leaves(x, out, keys));
		} else {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				if (keys)
					out.add(entry.getKey().toLowerCase());
				leaves(entry.getValue(), out, keys);
			}
		}
	}

	private static JsonArray list(JsonObject o, String key) {
		if (!o.has(key))
			o.add(key, new JsonArray());
		return o.getAsJsonArray(key);
	}

	private static JsonObject obj(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			o.addProperty(keyValues[i], keyValues[i + 1]);
		return o;
	}

	private static JsonArray array(Stream<?> items) {
		JsonArray out = new JsonArray();
		items.forEach(x -> out.add(x instanceof JsonElement ? ((JsonElement) x).deepCopy() : new JsonPrimitive(String.valueOf(x))));
		return out;
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Now shifted by millis, as yyyy-MM-dd HH:mm:ss. */
	private static String date(long millis) {
		return new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + millis));
	}
}
