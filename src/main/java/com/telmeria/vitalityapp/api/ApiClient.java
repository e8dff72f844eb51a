/*
 * Declares the app's REST endpoints as a Retrofit 1 interface: each annotation gives the HTTP verb
 * and path, @Query arguments become URL parameters and @Body arguments are serialized by the
 * configured converter. Every method returns void and takes a callback as its last argument, so
 * results arrive only through that callback. A List @Query, as in getMilestoneDetails, is sent as
 * one repeated parameter per non-null element, and an int such as isASOGroupMember is sent as its
 * decimal text. ApiClientProvider hands out this interface as a dynamic proxy, so each call first
 * reaches CallbackManagingInvocationHandler.invoke with the Method and its arguments.
 */
package com.telmeria.vitalityapp.api;

import com.telmeria.vitalityapp.api.activities.ActivitiesResponse;
import com.telmeria.vitalityapp.api.activities.ClaimPointsRequestBody;
import com.telmeria.vitalityapp.api.challenges.ChallengeCreateTeamResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeDetailsResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeDurationsResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeJoinTeamResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeMemberSearchResponseCallback;
import com.telmeria.vitalityapp.api.challenges.ChallengeSearchTeamMembersResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeSearchTeamsResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamDetailsResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamRequestBody;
import com.telmeria.vitalityapp.api.challenges.ChallengeTeamlistResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengeTypesResponse;
import com.telmeria.vitalityapp.api.challenges.ChallengesResponse;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeRequestBody;
import com.telmeria.vitalityapp.api.challenges.CreateChallengeTeamRequestBody;
import com.telmeria.vitalityapp.api.challenges.IndividualLeaderboardResponse;
import com.telmeria.vitalityapp.api.challenges.JoinUserCreatedChallengeResponse;
import com.telmeria.vitalityapp.api.challenges.RemoveMemberRequestBody;
import com.telmeria.vitalityapp.api.challenges.SearchUserCreatedChallengesResponse;
import com.telmeria.vitalityapp.api.challenges.SponsoredChallengesResponse;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeBody;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeDetailsResponse;
import com.telmeria.vitalityapp.api.challenges.UserCreatedChallengeLeaderboardResponse;
import com.telmeria.vitalityapp.api.dashboard.DashboardResponse;
import com.telmeria.vitalityapp.api.device_info.DeviceInfoCallback;
import com.telmeria.vitalityapp.api.health_assessment.HAAnswerResponse;
import com.telmeria.vitalityapp.api.health_assessment.HACategoriesResponse;
import com.telmeria.vitalityapp.api.health_assessment.HAQuestionsResponse;
import com.telmeria.vitalityapp.api.health_assessment.SubmitHAAnswersRequestBody;
import com.telmeria.vitalityapp.api.health_report.HealthReportResponseCallback;
import com.telmeria.vitalityapp.api.healthy_foods.GameSummaryResponse;
import com.telmeria.vitalityapp.api.healthy_foods.HealthyFoodsEligibilityResponse;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.DiscountResponseCallback;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.FlipTileRequest;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.FlipTilesResponseCallback;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.GameTilesStateResponseCallback;
import com.telmeria.vitalityapp.api.history.HistoryResponse;
import com.telmeria.vitalityapp.api.hv_connect.DisconnectDeviceRequestBody;
import com.telmeria.vitalityapp.api.hv_connect.HVConnectResponse;
import com.telmeria.vitalityapp.api.login.LoginRequestBody;
import com.telmeria.vitalityapp.api.login.LoginResponse;
import com.telmeria.vitalityapp.api.mall.MallResponse;
import com.telmeria.vitalityapp.api.mall.RedeemProductRequestBody;
import com.telmeria.vitalityapp.api.milestones.CreateUserMilestoneRequestBody;
import com.telmeria.vitalityapp.api.milestones.MilestoneDetailsResponseCallback;
import com.telmeria.vitalityapp.api.milestones.MilestoneTypesResponse;
import com.telmeria.vitalityapp.api.milestones.MilestonesResponse;
import com.telmeria.vitalityapp.api.milestones.PostMilestoneRequestBody;
import com.telmeria.vitalityapp.api.milestones.UserMilestonesClaimPointsResponse;
import com.telmeria.vitalityapp.api.milestones.UserMilestonesResponse;
import com.telmeria.vitalityapp.api.motivators.MotivatorsResponse;
import com.telmeria.vitalityapp.api.notifications.NotificationCountResponse;
import com.telmeria.vitalityapp.api.notifications.NotificationsResponse;
import com.telmeria.vitalityapp.api.paths.PathsResponse;
import com.telmeria.vitalityapp.api.registration.RegisterRequestBody;
import com.telmeria.vitalityapp.api.registration.SecurityQuestionsResponse;
import com.telmeria.vitalityapp.api.resources.CallACoachResponse;
import com.telmeria.vitalityapp.api.resources.EligibilityInformationAndResourcesResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiClient {

    // User
    @POST("/User/SaveHealthActivities")
    void saveHealthActivities(@Body SaveHealthActivityRequestBody body, SaveHealthActivitiesCallback callback);

    /**
     * Posts the same SaveHealthActivityRequestBody type as saveHealthActivities, but to the
     * check-in path and with its own callback type, so a field added to that body class reaches
     * both endpoints.
     */
    @POST("/User/BeaconCheckIn")
    void beaconCheckIn(@Body SaveHealthActivityRequestBody body, BeaconCheckInCallback callback);

    /**
     * Reports through a plain CallbacksWithFailure rather than a ViewSwitching one, as
     * completeOnboarding below also does.
     */
    @POST("/User/SaveGcmDeviceToken")
    void registerForPushNotifications(@Body RegisterPushNotificationsRequestBody body, CallbacksWithFailure<PostResponse> callback);

    /**
     * The whole Map is serialized as the body by the converter, so every entry put in it reaches
     * the server as part of the request.
     */
    @POST("/User/CompletedOnboarding")
    void completeOnboarding(@Body Map<String, String> body, CallbacksWithFailure<PostResponse> callback);

    // Activities
    @GET("/Activities/GetTypes")
    void getActivities(ViewSwitchingCallbacksWithFailure<ActivitiesResponse> callback);

    /**
     * Points are claimed by POST with a ClaimPointsRequestBody, and the result is typed as the
     * shared PostResponse that many POST calls in this interface use.
     */
    @POST("/Activities/ClaimPoints")
    void submitActivity(@Body ClaimPointsRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    @GET("/Activities/GetHistory")
    void getHistory(ViewSwitchingCallbacksWithFailure<HistoryResponse> callback);


    // HealthAssessment
    @GET("/HealthAssessment/Categories")
    void getHealthAssessmentCategories(ViewSwitchingCallbacksWithFailure<HACategoriesResponse> callback);

    /**
     * Retrofit leaves a null pathId out of the URL and URL-encodes any other value as path_id.
     */
    @GET("/HealthAssessment/Get")
    void getHealthAssessmentQuestions(@Query("path_id") String pathId,
                                      ViewSwitchingCallbacksWithFailure<HAQuestionsResponse> callback);

    /**
     * Answers go up in a SubmitHAAnswersRequestBody and come back as a dedicated HAAnswerResponse
     * rather than the shared PostResponse.
     */
    @POST("/HealthAssessment/Answer")
    void submitHAAnswers(@Body SubmitHAAnswersRequestBody body, ViewSwitchingCallbacksWithFailure<HAAnswerResponse> callback);

    // Paths and Motivators
    @GET("/Paths/Get")
    void getPaths(ViewSwitchingCallbacksWithFailure<PathsResponse> callback);

    @GET("/Motivators/Get")
    void getMotivators(ViewSwitchingCallbacksWithFailure<MotivatorsResponse> callback);

    // Milestones

    @GET("/Milestones/Get")
    void getMilestones(ViewSwitchingCallbacksWithFailure<MilestonesResponse> callback);

    /**
     * This overload and the next share one path. This one sends no type parameter. Calling the
     * other with a null type builds the same URL, because Retrofit drops null query values.
     */
    @GET("/Milestones/MilestoneTypes")
    void getMilestoneTypes(ViewSwitchingCallbacksWithFailure<MilestoneTypesResponse> callback);

    @GET("/Milestones/MilestoneTypes")
    void getMilestoneTypes(@Query("type") String type,
                      ViewSwitchingCallbacksWithFailure<MilestoneTypesResponse> callback);

    // User Milestones

    @GET("/UserMilestones/GetMilestoneDetails")
    void getMilestoneDetails(@Query("mnemonics") List<String> mnemonics,
                             @Query("usermilestone_id") int userMilestoneId,
                             MilestoneDetailsResponseCallback callback);

    @GET("/UserMilestones/Get")
    void getUserMilestones(ViewSwitchingCallbacksWithFailure<UserMilestonesResponse> callback);

    @POST("/UserMilestones/Create")
    void createUserMilestone(@Body CreateUserMilestoneRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    /**
     * Claiming points, deleting and restarting all post the same PostMilestoneRequestBody type.
     * Only claiming returns a dedicated response type and uses a ViewSwitching callback.
     */
    @POST("/UserMilestones/ClaimPoints")
    void submitMilestone(@Body PostMilestoneRequestBody body, ViewSwitchingCallbacksWithFailure<UserMilestonesClaimPointsResponse> callback);

    @POST("/UserMilestones/Delete")
    void deleteUserMilestone(@Body PostMilestoneRequestBody body, CallbacksWithFailure<PostResponse> callback);

    @POST("/UserMilestones/Restart")
    void restartUserMilestone(@Body PostMilestoneRequestBody body, CallbacksWithFailure<PostResponse> callback);

    // Challenges

    @GET("/Challenges/GetSections")
    void getChallenges(ViewSwitchingCallbacksWithFailure<ChallengesResponse> callback);

    @GET("/Challenges/Types")
    void getChallengeTypes(ViewSwitchingCallbacksWithFailure<ChallengeTypesResponse> callback);

    /**
     * Durations are looked up per challenge type, passed as a String query. Results come through
     * CallbacksWithFailure instead of the ViewSwitching variant that most other challenge reads
     * here use.
     */
    @GET("/Challenges/GetChallengeDurationsForType")
    void getCreateChallengeDurations(@Query("type") String type,
                                     CallbacksWithFailure<ChallengeDurationsResponse> callback);

    @POST("/Challenges/CreateChallenge")
    void createChallenge(@Body CreateChallengeRequestBody requestBody,
                         ViewSwitchingCallbacksWithFailure<ChallengeCreatedResponse> callback);

    /**
     * This endpoint and the next two name their key id, while the search, team-details and
     * leaderboard calls further on use challenge_id. The name is part of each request's URL, so
     * changing it changes what the server receives.
     */
    @GET("/Challenges/GetChallengeDetails")
    void getChallengeDetails(@Query("id") String challengeId,
                             ViewSwitchingCallbacksWithFailure<ChallengeDetailsResponse> callback);

    /**
     * Parsed into the same ChallengeDetailsResponse as getChallengeDetails, so a change to that
     * class affects both the details and the team leaderboard.
     */
    @GET("/Challenges/GetChallengeTeamLeaderboard")
    void getChallengeTeamLeaderboard(@Query("id") String challengeId,
                                     ViewSwitchingCallbacksWithFailure<ChallengeDetailsResponse> callback);

    @GET("/Challenges/GetTeamlist")
    void getChallengeTeamlist(@Query("id") String challengeId,
                              ViewSwitchingCallbacksWithFailure<ChallengeTeamlistResponse> callback);

    /**
     * Both search calls send challenge_id and search_text. The text is URL-encoded, and a null
     * text is left out of the URL rather than sent empty.
     */
    @GET("/Challenges/SearchTeams")
    void getChallengeSearchTeams(@Query("challenge_id") String challengeId,
                                 @Query("search_text") String searchText,
                                 ViewSwitchingCallbacksWithFailure<ChallengeSearchTeamsResponse> callback);

    @GET("/Challenges/SearchIndividuals")
    void getChallengeSearchTeamMembers(@Query("challenge_id") String challengeId,
                              @Query("search_text") String searchText,
                              ViewSwitchingCallbacksWithFailure<ChallengeSearchTeamMembersResponse> callback);

    @POST("/Challenges/CreateTeam")
    void createChallengeTeam(@Body CreateChallengeTeamRequestBody body, ViewSwitchingCallbacksWithFailure<ChallengeCreateTeamResponse> callback);

    /**
     * Joining and leaving a team post the same ChallengeTeamRequestBody type, but leaving returns
     * a PostResponse while joining returns ChallengeJoinTeamResponse.
     */
    @POST("/Challenges/LeaveTeam")
    void leaveTeam(@Body ChallengeTeamRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    /**
     * Needs both challenge_id and team_id, and either one left null is dropped from the URL.
     */
    @GET("/Challenges/GetTeamDetails")
    void getChallengeTeamDetails(@Query("challenge_id") String challengeId,
                                 @Query("team_id") String teamId,
                         ViewSwitchingCallbacksWithFailure<ChallengeTeamDetailsResponse> callback);

    @POST("/Challenges/JoinTeam")
    void joinTeam(@Body ChallengeTeamRequestBody body, ViewSwitchingCallbacksWithFailure<ChallengeJoinTeamResponse> callback);


    @GET("/Challenges/GetSponsored")
    void getSponsoredChallenges(ViewSwitchingCallbacksWithFailure<SponsoredChallengesResponse> callback);

    @GET("/Challenges/IndividualLeaderboardWithStats")
    void getIndividualLeaderboard(@Query("challenge_id") String challengeId,
                                  ViewSwitchingCallbacksWithFailure<IndividualLeaderboardResponse> callback);

    /**
     * Cheer and taunt post the same CheerTauntMemberRequestBody type, and each has its own
     * callback class rather than a generic wrapper.
     */
    @POST("/Challenges/CheerMember")
    void cheerChallengeMember(@Body CheerTauntMemberRequestBody body, CheerChallengeMemberResponseCallback callback);

    @POST("/Challenges/RemoveMember")
    void removeMember(@Body RemoveMemberRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    /**
     * Searches the members of a sponsored challenge through a dedicated callback class, using the
     * same challenge_id and search_text names as the team and individual searches above.
     */
    @GET("/Challenges/SearchChallengeMembers")
    void getSponsoredChallengeMemberSearch(@Query("challenge_id") String challengeId,
                                 @Query("search_text") String searchText,
                                 ChallengeMemberSearchResponseCallback callback);

    @POST("/Challenges/TauntMember")
    void tauntChallengeMember(@Body CheerTauntMemberRequestBody body, TauntChallengeMemberResponseCallback callback);

    /**
     * Join, leave and delete of a user-created challenge all post a UserCreatedChallengeBody. Only
     * join has its own response type; the other two return PostResponse.
     */
    @POST("/Challenges/JoinUserCreatedChallenge")
    void joinUserCreatedChallenge(@Body UserCreatedChallengeBody body, ViewSwitchingCallbacksWithFailure<JoinUserCreatedChallengeResponse> callback);

    @GET("/Challenges/UserCreatedChallengeDetails")
    void getUserCreatedChallengeDetails(@Query("challenge_id") String challengeId,
                        ViewSwitchingCallbacksWithFailure<UserCreatedChallengeDetailsResponse> callback);

    @GET("/Challenges/UserCreatedChallengeLeaderboard")
    void getUserCreatedChallengeLeaderboard(@Query("challenge_id") String challengeId,
                                            ViewSwitchingCallbacksWithFailure<UserCreatedChallengeLeaderboardResponse> callback);

    /**
     * Searches user-created challenges by text alone, so unlike the searches above it sends no
     * challenge_id.
     */
    @GET("/Challenges/SearchUserCreated")
    void searchUserCreatedChallenges(@Query("search_text") String searchText,
                                  ViewSwitchingCallbacksWithFailure<SearchUserCreatedChallengesResponse> callback);

    @POST("/Challenges/Leave")
    void leaveUserCreatedChallenge(@Body UserCreatedChallengeBody body,
                                 ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    @POST("/Challenges/DeleteUserCreatedChallenge")
    void deleteUserCreatedChallenge(@Body UserCreatedChallengeBody body,
                                 ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    // Dashboard
    @GET("/Dashboard/Get3")
    void getDashboard(ViewSwitchingCallbacksWithFailure<DashboardResponse> callback);

    // Login

    @POST("/Login/Standard")
    void login(@Body LoginRequestBody body, Callback<LoginResponse> callback);
    /**
     * Both login paths post the same LoginRequestBody and take Retrofit's own Callback instead of
     * the app's callback wrappers, so results arrive through Callback's success and failure
     * methods.
     */
    @POST("/Login/Encrypted")
    void encryptedLogin(@Body LoginRequestBody body, Callback<LoginResponse> callback);

    // Registration
    @GET("/Registration/SecurityQuestions")
    void getSecurityQuestions(ViewSwitchingCallbacksWithFailure<SecurityQuestionsResponse> callback);

    @POST("/Registration/Register")
    void register(@Body RegisterRequestBody requestBody, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    // Notifications
    @GET("/Notifications/Get")
    void getNotifications(CallbacksWithFailure<NotificationsResponse> callback);

    /**
     * Like getNotifications above and discardNotifications below, this uses CallbacksWithFailure
     * rather than a ViewSwitching callback.
     */
    @GET("/Notifications/GetNewCount")
    void getNotificationCount(CallbacksWithFailure<NotificationCountResponse> callback);

    /**
     * The discard URL is sent as a URL-encoded query value on a GET, so any ? or & inside it is
     * escaped rather than read as extra parameters.
     */
    @GET("/Notifications/DiscardNotification")
    void discardNotifications(@Query("discard_url") String discard_url, CallbacksWithFailure<PostResponse> callback);

    // HealthyFoods
    @GET("/Resources/GetEligibilityInformationAndResources")
    void getEligibilityInformationAndResources(CallbacksWithFailure<EligibilityInformationAndResourcesResponse> callback);

    @POST("/Resources/HealthyFoodsEnrollment")
    void enrollInHealthyFoods(CallbacksWithFailure<PostResponse> callback);

    @GET("/Resources/HealthyFoodsEligibilityInformation")
    void getHealthyFoodsEligibility(ViewSwitchingCallbacksWithFailure<HealthyFoodsEligibilityResponse> callback);

    @GET("/HealthyFoodGamification/GameSummary")
    void getGameSummary(CallbacksWithFailure<GameSummaryResponse> callback);

    /**
     * The tile-state, discount and tile-flip calls each use a dedicated callback class, while game
     * summary and game history use CallbacksWithFailure.
     */
    @GET("/HealthyFoodGamification/GameTilesState")
    void gameTilesState(GameTilesStateResponseCallback callback);

    @GET("/HealthyFoodGamification/Discount")
    void discount(DiscountResponseCallback callback);

    /**
     * Flipping is the only game call with a request body, a FlipTileRequest.
     */
    @POST("/HealthyFoodGamification/FlipTiles")
    void flipTiles(@Body FlipTileRequest requestBody, FlipTilesResponseCallback callback);

    @GET("/HealthyFoodGamification/GameHistory")
    void getHistoryGame(CallbacksWithFailure<GameHistoryResponse> callback);

    // HealthReport

    @GET("/HealthReportResultsPDF/HealthReportInformation")
    void getHealthReport(HealthReportResponseCallback callback);

    // HV Connect / Devices
    @GET("/Screens/GetDevices2")
    void getDevices(ViewSwitchingCallbacksWithFailure<HVConnectResponse> callback);

    @POST("/Devices/Disconnect")
    void disconnectDevice(@Body DisconnectDeviceRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    /**
     * Shares HVConnectResponse with getDevices, so both results depend on that one class. The
     * milestone_type value goes out as a query parameter.
     */
    @GET("/UserMilestones/CompatibleDevices")
    void compatibleDevices(@Query("milestone_type") String milestoneType,
                           ViewSwitchingCallbacksWithFailure<HVConnectResponse> callback);

    // Mall

    @GET("/Mall/GetAll")
    void getMall(ViewSwitchingCallbacksWithFailure<MallResponse> callback);

    /**
     * Posts a RedeemProductRequestBody and gets a PostResponse through a ViewSwitching callback,
     * like getMall above.
     */
    @POST("/Mall/RedeemProduct")
    void redeemProduct(@Body RedeemProductRequestBody body, ViewSwitchingCallbacksWithFailure<PostResponse> callback);

    // Resources
    @GET("/HealthCoaching/Call")
    void callACoach(CallbacksWithFailure<CallACoachResponse> callback);

    // Risk Group Eligibility

    @GET("/Consent/GetRiskGroupEligibility")
    void getRiskGroupEligibility(@Query("isASOGroupMember") int asoGroupMember, GetRiskGroupEligibilityResponseCallback callback);

    // Device Info
    @GET("/DeviceInfo/Get")
    void getDeviceInfo(@Query("platform") String platform,
                       @Query("device_name") String deviceName,
                       @Query("os_version") String osVersion,
                       DeviceInfoCallback callback);

}
