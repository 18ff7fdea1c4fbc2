/*
 * Each test builds its own rows through the helpers at the end: employee() saves an employee ready
 * to log in, whose password is PASSWORD encrypted under a fresh hash key, and fs, ms and md build
 * the three kinds of login request. A login saves its state without the call waiting for it, so
 * settled and failed poll the stored modifiedDate until it changes before a test reads the row
 * back; code() alone is used where no such save is awaited. Error paths are checked by the
 * ErrorCode a BaseException carries, and many tests end with a call for id -1 as an absent
 * employee.
 */
package com.fs.ps.app;

import static com.fs.ps.app.common.exception.BaseException.ErrorCode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest.LoginType;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.DeviceAuthRequest;
import com.fs.ps.app.application.services.request.user.DeviceRegistrationRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.EmployeeAttendanceResponse;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.security.JwtTokenUtils;
import com.fs.ps.app.common.security.PasswordUtil;
import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AppConfigModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.reactive.employee.IAccountsActivationCrudRepository;
import com.fs.ps.app.domain.repository.reactive.employee.IAppConfigCrudRepository;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The jobs of the employee service against the database: the three kinds of login with their
 * lock-out, expiry and error rules, devices, activation and passwords, the employee records and
 * attendance. Each test makes its own employees in a team of its own, as the database is shared.
 */
class EmployeeServiceTest extends IntegrationTest {

    /**
     * The one plain password every helper-made employee starts with; each employee stores it
     * encrypted under its own key.
     */
    private static final String PASSWORD = "Secret-1";

    /**
     * Taken from the clock when the instance is built; employees from employee() join this team,
     * which keeps team-wide list and attendance queries apart from other rows in the shared
     * database.
     */
    private final long team = System.nanoTime();

    @Autowired
    private IEmployeeService service;

    @Autowired
    private EmployeeRepositoryService repository;

    @Autowired
    private IAccountsActivationCrudRepository activations;

    @Autowired
    private IAppConfigCrudRepository configs;

    @Autowired
    private JwtTokenUtils jwt;

    @Autowired
    private ApplicationConfiguration appConfig;

    @Test
    void fsLoginChecksThePasswordAndMarksAttendance() {
        // The role value is a list of name/value pairs; the login is expected to hand it back
        // folded into one object, {"reports":true}, encrypted.
        AppConfigModel role = configs.save(AppConfigModel.builder().name("Role").configType("ROLE")
                .value("[{\"name\":\"reports\",\"value\":true}]").active(true).build()).block();
        EmployeeModel employee = employee();
        employee.setUserAccessId(role.getId());
        repository.save(employee).block();
        // settled waits for the login's own save, so the later lastLogin check does not race it.
        AuthResponse response = settled(employee, () -> service.login(fs(employee, PASSWORD)).block());
        assertEquals(employee.getId(), response.getEmployeeId());
        assertTrue(jwt.isValid(response.getAuthToken()) && jwt.isValid(response.getAuthRefreshToken()));
        assertEquals(employee.getEmail(), response.getEmployee().getEmail());
        // Both extra strings are PasswordUtil ciphers keyed by the returned auth token, so they
        // are read back with the token as key.
        assertTrue(PasswordUtil.decrypt(response.getEncryptedEmployee(), response.getAuthToken()).contains(employee.getEmail()));
        assertEquals("{\"reports\":true}", PasswordUtil.decrypt(response.getAccessControl(), response.getAuthToken()));
        assertNotNull(stored(employee).getLastLogin());
        // Attendance is marked after the login returns, so it is polled instead of read once.
        await(() -> !attendance(employee.getId(), LocalDateTime.now()).isEmpty());
    }

    @Test
    void loginRejectsAWrongPasswordAndAnUnknownEmail() {
        EmployeeModel employee = employee();
        // A wrong password and an unknown email give the same code, so the caller cannot tell them
        // apart.
        assertEquals(USER_INVALID_CREDENTIALS, failed(employee, fs(employee, "wrong")));
        EmployeeModel unknown = EmployeeModel.builder().email("nobody" + team + "@test.local").build();
        // The unknown employee was never saved and has no id, so code() is used instead of
        // failed(), which reads the row back.
        assertEquals(USER_INVALID_CREDENTIALS, code(() -> service.login(fs(unknown, PASSWORD)).block()));
    }

    @Test
    void loginOfADisabledAccountFails() {
        EmployeeModel employee = employee();
        employee.setAppLoginDisabled(true);
        repository.save(employee).block();
        // The disabled flag decides the result even with the right password, and failed() shows
        // the attempt still changes the stored row.
        assertEquals(APP_LOGIN_DISABLED, failed(employee, fs(employee, PASSWORD)));
    }

    @Test
    void accountLocksAfterMoreFailuresThanAllowedAndSuccessResetsTheCount() {
        EmployeeModel employee = employee();
        // With a limit of 3, three failures leave the count at 3 and the account open; the right
        // password then resets the count, and the fourth of the next run of failures locks it.
        int max = appConfig.getMaxLoginAttemptCount();
        for (int i = 0; i < max; i++) {
            failed(employee, fs(employee, "wrong"));
        }
        assertEquals(max, stored(employee).getLoginAttemptCount());
        settled(employee, () -> service.login(fs(employee, PASSWORD)).block());
        assertEquals(0, stored(employee).getLoginAttemptCount());
        // The loop runs max + 1 times and checks the lock before each failure, proving the lock
        // comes with the last one and not earlier.
        for (int i = 0; i <= max; i++) {
            assertFalse(stored(employee).getAccountLocked());
            failed(employee, fs(employee, "wrong"));
        }
        assertTrue(stored(employee).getAccountLocked());
        // Once locked, even the right password fails with the lock code; code() is used, so no
        // save is awaited.
        assertEquals(USER_ACCOUNT_LOCKED, code(() -> service.login(fs(employee, PASSWORD)).block()));
    }

    @Test
    void mdLoginNeedsTheRegisteredDeviceAndExpiresAfterThreeDays() {
        EmployeeModel employee = employee();
        assertTrue(service.registration(new DeviceRegistrationRequest(employee.getId(), "device-1")).block().isSuccess());
        // The registered device id takes the place of a password; another id gives the same
        // invalid-credentials code as a wrong password.
        assertEquals(employee.getId(), settled(employee, () -> service.login(md(employee, "device-1")).block()).getEmployeeId());
        assertEquals(USER_INVALID_CREDENTIALS, failed(employee, md(employee, "device-2")));
        // The last login is set back after each success, as the success itself updates it; 73
        // hours back still logs in and 96 hours back expires, so the cut-off lies between.
        lastLogin(employee, LocalDateTime.now().minusDays(3).minusHours(1));
        assertNotNull(settled(employee, () -> service.login(md(employee, "device-1")).block()));
        lastLogin(employee, LocalDateTime.now().minusDays(4));
        assertEquals(APP_LOGIN_EXPIRED, failed(employee, md(employee, "device-1")));
        // An id with no employee makes registration throw its own code instead of returning a
        // false flag.
        assertEquals(DEVICE_REGISTRATION_FAILED, code(() -> service.registration(new DeviceRegistrationRequest(-1L, "x")).block()));
    }

    @Test
    void deviceDeleteEndsMdLogin() {
        EmployeeModel employee = employee();
        service.registration(new DeviceRegistrationRequest(employee.getId(), "device-1")).block();
        // Deleting the device clears deviceRegistered, after which the old device id is rejected
        // like any wrong one.
        assertTrue(service.deviceDelete(employee.getId()).block().isSuccess());
        assertFalse(stored(employee).getDeviceRegistered());
        assertEquals(USER_INVALID_CREDENTIALS, failed(employee, md(employee, "device-1")));
        assertEquals(DEVICE_REGISTRATION_CANCEL_FAILED, code(() -> service.deviceDelete(-1L).block()));
    }

    @Test
    void msLoginAcceptsOnlyATokenForTheEmployeesEmail() throws Exception {
        // Starts the sign-in stub on the port that token() calls; the token it issues for an email
        // is sent in the password field.
        startStub("SignInStub", "18092");
        EmployeeModel employee = employee();
        String own = token(employee.getEmail());
        assertEquals(employee.getId(), settled(employee, () -> service.login(ms(employee, own)).block()).getEmployeeId());
        String other = token("other" + team + "@test.local");
        // A valid token for a different email is refused, so the token's email must match the
        // request's.
        assertEquals(USER_INVALID_CREDENTIALS, failed(employee, ms(employee, other)));
    }

    @Test
    void authRefreshIssuesNewTokens() {
        EmployeeModel employee = employee();
        // A refresh needs only the employee id; an unknown id gives NOT_FOUND.
        AuthResponse response = service.authRefresh(employee.getId()).block();
        assertTrue(jwt.isValid(response.getAuthToken()) && jwt.isValid(response.getAuthRefreshToken()));
        assertEquals(employee.getEmail(), response.getEmployee().getEmail());
        assertEquals(NOT_FOUND, code(() -> service.authRefresh(-1L).block()));
    }

    @Test
    void activationStoresAKeyThatLetsThePasswordBeChangedOnce() {
        EmployeeModel employee = employee();
        // Starting activation by email stores an activation row for the employee, which
        // activation() reads back.
        assertTrue(service.initiateAccountActivation(AccountActivationRequest.builder().email(employee.getEmail()).build()).block().isSuccess());
        AccountsActivationModel activation = activation(employee.getId());
        assertFalse(activation.getIdentifier().isBlank());
        // The stored key is itself a token that JwtTokenUtils accepts, and validation passes with
        // the row's identifier and key.
        assertTrue(jwt.isValid(activation.getKey()));
        assertTrue(validate(employee.getId(), activation.getIdentifier(), activation.getKey()));
        ChangePasswordRequest change = new ChangePasswordRequest(employee.getId(), employee.getEmail(),
                activation.getIdentifier(), activation.getKey(), "Changed-1");
        // Changing the password uses up the activation: the identical request a second time
        // returns a false flag instead of throwing.
        assertTrue(service.changePassword(change).block().isSuccess());
        // The stored password decrypts with the employee's own hash key back to the new text.
        assertEquals("Changed-1", PasswordUtil.decrypt(stored(employee).getPassword(), stored(employee).getHashKey()));
        assertFalse(service.changePassword(change).block().isSuccess());
        // An unknown email makes starting activation throw, not return a false flag.
        assertEquals(USER_UNABLE_TO_GENERATE_ACTIVATION_KEY, code(() -> service.initiateAccountActivation(
                AccountActivationRequest.builder().email("nobody" + team + "@test.local").build()).block()));
    }

    @Test
    void validateAccountActivationRejectsAnUnknownIdentifierAndAnExpiredActivation() {
        EmployeeModel employee = employee();
        // The row is saved through the service with expired already set, so its rejection can be
        // tried without waiting for it to age.
        AccountsActivationModel expired = service.save(AccountsActivationModel.builder().employeeId(employee.getId())
                .identifier("expired-" + team).key(jwt.generateToken(List.of("ADMIN"), employee.getEmail())).expired(true).build()).block();
        assertFalse(validate(employee.getId(), expired.getIdentifier(), expired.getKey()));
        // An expired row and an unknown identifier both give a false flag, not an exception.
        assertFalse(validate(employee.getId(), "unknown-" + team, expired.getKey()));
    }

    @Test
    void updatePasswordNeedsTheCurrentPassword() {
        EmployeeModel employee = employee();
        // A wrong current password throws, while a missing new password only returns a false flag.
        assertEquals(USER_INVALID_CREDENTIALS, code(() -> service.updatePassword(
                new UpdatePasswordRequest(employee.getEmail(), "wrong", "Updated-1")).block()));
        assertFalse(service.updatePassword(new UpdatePasswordRequest(employee.getEmail(), PASSWORD, null)).block().isSuccess());
        assertTrue(service.updatePassword(new UpdatePasswordRequest(employee.getEmail(), PASSWORD, "Updated-1")).block().isSuccess());
        assertEquals("Updated-1", PasswordUtil.decrypt(stored(employee).getPassword(), stored(employee).getHashKey()));
    }

    @Test
    void createdEmployeeLogsInOnceActivatedAndUpdateKeepsTheOldValuesInHistory() {
        EmployeeModel manager = employee();
        String email = "new" + System.nanoTime() + "@test.local";
        EmployeeRequest request = EmployeeRequest.builder().name("New").email(email).userTeamId(team).managerId(manager.getId()).build();
        EmployeeResponse created = (EmployeeResponse) service.create(request).block();
        // Only id and email are set, which is all fs() and the stored-row read in settled need.
        EmployeeModel employee = EmployeeModel.builder().id(created.getId()).email(email).build();
        // Before activation the new employee cannot log in with PASSWORD; the activation row made
        // by create is then used to set it.
        assertEquals(USER_INVALID_CREDENTIALS, code(() -> service.login(fs(employee, PASSWORD)).block()));
        AccountsActivationModel activation = activation(created.getId());
        assertTrue(service.changePassword(new ChangePasswordRequest(created.getId(), email, activation.getIdentifier(), activation.getKey(), PASSWORD)).block().isSuccess());
        assertEquals(created.getId(), settled(employee, () -> service.login(fs(employee, PASSWORD)).block()).getEmployeeId());
        // The same request, still without an id, is refused as a duplicate; it is then reused for
        // the update by setting the id.
        assertEquals(EMPLOYEE_ALREADY_EXIST, code(() -> service.create(request).block()));
        request.setId(created.getId());
        request.setDesignation("Lead");
        assertEquals("Lead", service.update(request).block().getDesignation());
        EmployeeResponse info = service.info(created.getId()).block();
        assertEquals("Lead", info.getDesignation());
        assertEquals(manager.getName(), info.getManagerDetails().getName());
        Map<String, Object> history = info.getHistory().get(0);
        // The first history entry keeps the old value of the changed field, null before the
        // update, beside its modifiedDate.
        assertTrue(history.containsKey("designation") && history.get("designation") == null && history.containsKey("modifiedDate"));
        assertEquals(email, service.getEmployeeDetails(created.getId()).block().getEmail());
        request.setId(-1L);
        // The reused request with id -1 shows that updating an absent employee gives NOT_FOUND.
        assertEquals(NOT_FOUND, code(() -> service.update(request).block()));
    }

    @Test
    void updateEmployeesRoleSetsEachRole() {
        EmployeeModel first = employee();
        EmployeeModel second = employee();
        // The two role ids are arbitrary values written and read back.
        Map<Long, Long> roles = Map.of(first.getId(), 11L, second.getId(), 12L);
        // toMap would throw on a repeated id, so this also checks that each employee comes back
        // once.
        assertEquals(roles, service.updateEmployeesRole(new EmployeeRolesRequest(roles, first.getId())).collectList().block()
                .stream().collect(Collectors.toMap(EmployeeResponse::getId, EmployeeResponse::getUserRole)));
    }

    @Test
    void deleteMarksTheEmployeeDeletedAndEndsItsLogin() {
        EmployeeModel employee = employee();
        // delete keeps the row and sets its deleted flag; such an employee's login then fails like
        // an unknown email.
        assertTrue(service.delete(employee.getId(), true).block().getSuccess());
        assertTrue(stored(employee).getDeleted());
        assertEquals(USER_INVALID_CREDENTIALS, code(() -> service.login(fs(employee, PASSWORD)).block()));
        // A failed delete reports USER_ACCOUNT_ACTIVATION_FAILED, the same code as a failed active
        // switch.
        assertEquals(USER_ACCOUNT_ACTIVATION_FAILED, code(() -> service.delete(-1L, true).block()));
    }

    @Test
    void activeSwitchesWhichListTheEmployeeIsIn() {
        EmployeeModel inactive = employee();
        EmployeeModel active = employee();
        // active(id, false) moves the employee into listAll(false) and out of listAll(true).
        assertTrue(service.active(inactive.getId(), false).block().getSuccess());
        assertTrue(ids(service.listAll(false).collectList().block()).contains(inactive.getId()));
        Set<Long> actives = ids(service.listAll(true).collectList().block());
        assertTrue(actives.contains(active.getId()) && !actives.contains(inactive.getId()));
        assertEquals(USER_ACCOUNT_ACTIVATION_FAILED, code(() -> service.active(-1L, true).block()));
    }

    @Test
    void updateExitDateStoresTheDate() {
        EmployeeModel employee = employee();
        LocalDateTime exit = LocalDateTime.of(2030, 1, 31, 0, 0);
        assertTrue(service.updateExitDate(employee.getId(), exit).block().getSuccess());
        // The exit date read back through info equals the one stored.
        assertEquals(exit, service.info(employee.getId()).block().getExitDate());
        assertEquals(UPDATE_FAILED, code(() -> service.updateExitDate(-1L, exit).block()));
    }

    @Test
    void unlockLetsALockedAccountLogInAgain() {
        EmployeeModel employee = employee();
        // The lock is set directly on the row, so the right password fails before unlock and works
        // after it.
        employee.setAccountLocked(true);
        repository.save(employee).block();
        assertEquals(USER_ACCOUNT_LOCKED, code(() -> service.login(fs(employee, PASSWORD)).block()));
        assertTrue(service.unlock(employee.getId(), true).block().getSuccess());
        assertEquals(employee.getId(), settled(employee, () -> service.login(fs(employee, PASSWORD)).block()).getEmployeeId());
        assertEquals(USER_ACCOUNT_UNLOCK_FAILED, code(() -> service.unlock(-1L, true).block()));
    }

    @Test
    void removeDeletesTheEmployee() {
        EmployeeModel employee = employee();
        assertTrue(service.remove(employee.getId()).block().getSuccess());
        // Unlike delete, remove leaves no row, so info for the id gives NOT_FOUND.
        assertEquals(NOT_FOUND, code(() -> service.info(employee.getId()).block()));
    }

    @Test
    void listGivesTheTeamsEmployeesAndListAllEveryone() {
        EmployeeModel first = employee();
        EmployeeModel second = employee();
        // list takes team ids and returns only that team's employees, each carrying its default
        // team details.
        List<EmployeeResponse> members = service.list(List.of(team)).collectList().block();
        assertEquals(Set.of(first.getId(), second.getId()), ids(members));
        assertEquals(team, members.get(0).getDefaultUserTeamDetails().getId());
        assertTrue(ids(service.listAll().collectList().block()).containsAll(ids(members)));
        // No employee here joined team + 1, and an empty team gives NOT_FOUND as an error of the
        // Flux, so blockLast is used to reach it.
        assertEquals(NOT_FOUND, code(() -> service.list(List.of(team + 1)).blockLast()));
    }

    @Test
    void markAttendanceMarksADayOnceAndDeleteAttendanceRemovesIt() {
        EmployeeModel first = employee();
        EmployeeModel second = employee();
        // A fixed past day keeps these marks apart from the attendance the login tests mark for
        // today.
        LocalDateTime day = LocalDateTime.of(2001, 2, 3, 10, 0);
        EmployeeAttendanceResponse mark = service.markAttendance(first.getId(), day).block();
        assertEquals("2001-02-03", mark.getMarkDate());
        // A second mark five hours later on the same day returns the same row id, so one row is
        // kept per employee and day.
        assertEquals(mark.getId(), service.markAttendance(first.getId(), day.plusHours(5)).block().getId());
        service.markAttendance(second.getId(), day).block();
        assertEquals(List.of(mark.getId()), attendance(first.getId(), day).stream().map(EmployeeAttendanceResponse::getId).toList());
        // The team form of attendance returns both employees' marks for the day.
        assertEquals(Set.of(first.getId(), second.getId()), service.attendance(List.of(team), day, day).collectList().block()
                .stream().map(EmployeeAttendanceResponse::getEmployeeId).collect(Collectors.toSet()));
        assertTrue(service.deleteAttendance(mark.getId()).block().getSuccess());
        assertTrue(attendance(first.getId(), day).isEmpty());
    }

    /**
     * Saves an employee that can log in with PASSWORD: a fresh 32-character hash key encrypts it,
     * the nanoTime suffix keeps name and email unique, and the saved copy is returned with its id.
     */
    private EmployeeModel employee() {
        String hashKey = PasswordUtil.generate(32);
        long n = System.nanoTime();
        return repository.save(EmployeeModel.builder().name("Employee " + n).email("emp" + n + "@test.local").hashKey(hashKey)
                .password(PasswordUtil.encryptString(PASSWORD, hashKey)).active(true).deleted(false).accountLocked(false)
                .loginAttemptCount(0).appLoginDisabled(false).deviceAppEnabled(true).deviceRegistered(false)
                .userTeamId(team).build()).block();
    }

    /**
     * A fresh read by id, as service calls change the stored row and not the model the test holds.
     */
    private EmployeeModel stored(EmployeeModel employee) {
        return repository.findById(employee.getId()).block();
    }

    /**
     * Read, change and save, so only lastLogin differs from the stored row.
     */
    private void lastLogin(EmployeeModel employee, LocalDateTime time) {
        EmployeeModel stored = stored(employee);
        stored.setLastLogin(Timestamp.valueOf(time));
        repository.save(stored).block();
    }

    /** Runs a login and waits for the save of the login state that it does not wait for. */
    private <T> T settled(EmployeeModel employee, Supplier<T> login) {
        // The stamp before the login is the baseline; any save by the login changes it.
        Timestamp before = stored(employee).getModifiedDate();
        try {
            return login.get();
        } finally {
            // The wait sits in finally so it also runs when the login throws; if no save happens
            // it fails after about ten seconds, and that failure replaces any exception from the
            // login.
            await(() -> !before.equals(stored(employee).getModifiedDate()));
        }
    }

    /** The error code of a failed login, once its save of the login state is stored. */
    private BaseException.ErrorCode failed(EmployeeModel employee, AuthRequest request) {
        // code() catches the login's exception inside settled, so the wait still runs and the code
        // is returned after it.
        return settled(employee, () -> code(() -> service.login(request).block()));
    }

    private static void await(BooleanSupplier condition) {
        // At most 200 checks 50 ms apart, about ten seconds; the closing assert checks once more,
        // so a condition met during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the wait as an unchecked failure.
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean(), "not reached in time");
    }

    private static BaseException.ErrorCode code(Executable call) {
        // Any BaseException subtype matches, and no exception at all fails the test.
        return assertThrows(BaseException.class, call).getErrorCode();
    }

    private AccountsActivationModel activation(Long employeeId) {
        // Scans every activation row and keeps the employee's last one in stream order; null when
        // there is none.
        return activations.findAll().filter(a -> employeeId.equals(a.getEmployeeId())).blockLast();
    }

    private boolean validate(Long userId, String identifier, String key) {
        return service.validateAccountActivation(AccountActivationRequest.builder().userId(userId)
                .identifier(identifier).key(key).build()).block().isSuccess();
    }

    private List<EmployeeAttendanceResponse> attendance(Long employeeId, LocalDateTime day) {
        // The same day as both bounds gives that day's marks.
        return service.attendance(employeeId, day, day).collectList().block();
    }

    private static Set<Long> ids(List<EmployeeResponse> employees) {
        return employees.stream().map(EmployeeResponse::getId).collect(Collectors.toSet());
    }

    private static AuthRequest fs(EmployeeModel employee, String password) {
        // FS login: the email with a plain password.
        return AuthRequest.builder().email(employee.getEmail()).password(password).type(LoginType.FS).build();
    }

    private static AuthRequest ms(EmployeeModel employee, String token) {
        // MS login: the sign-in token goes in the password field.
        return AuthRequest.builder().email(employee.getEmail()).password(token).type(LoginType.MS).build();
    }

    private static AuthRequest md(EmployeeModel employee, String deviceId) {
        // MD login: the device id replaces the password, through the DeviceAuthRequest subtype.
        return DeviceAuthRequest.builder().email(employee.getEmail()).deviceId(deviceId).type(LoginType.MD).build();
    }

    private static String token(String email) throws Exception {
        // Fetches a token for the email from the stub; the email goes into the query unencoded,
        // which URI.create accepts for the generated emails of letters, digits, '@' and dots.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:18092/token?email=" + email)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }
}
