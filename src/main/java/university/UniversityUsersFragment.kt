package university

// The contact-sync page's name in ResultObserver case 24 (its classmates already on the app).
typealias UniversityUsersFragment = app.viewmodel.SyncContactListFragment
