/*
 * Declares a Koin module that tells the dependency container how to build each screen's view
 * model. Each entry is a lambda that Koin runs when a screen asks for that view model. Inside it,
 * get() fills the one constructor argument from whatever other modules are loaded with this one.
 * The module must be loaded into Koin together with the module that provides that argument before
 * any screen requests a view model, or resolution fails at runtime.
 */
package com.symeza.eom.di

import com.symeza.eom.base.BaseViewModel
import com.symeza.eom.ui.about_school_fragment.view_model.AboutSchoolViewModel
import com.symeza.eom.ui.activity_fragment.view_model.ActivityViewModel
import com.symeza.eom.ui.bag_student_fragment.view_model.BagStudentViewModel
import com.symeza.eom.ui.chats_fragment.view_model.ChatsViewModel
import com.symeza.eom.ui.contact_us_fragment.view_model.ContactUsViewModel
import com.symeza.eom.ui.daily_report_fragment.view_model.DailyReportViewModel
import com.symeza.eom.ui.gallery_school_details_fragment.view_model.GalleryDetailsViewModel
import com.symeza.eom.ui.gallery_school_fragment.view_model.GalleryViewModel
import com.symeza.eom.ui.invoices_fragment.view_model.InvoicesViewModel
import com.symeza.eom.ui.login_activity.view_model.LoginViewModel
import com.symeza.eom.ui.my_gallery_fragment.view_model.MyGalleryViewModel
import com.symeza.eom.ui.notifications_fragment.NotificationsViewModel
import com.symeza.eom.ui.register_fragment.view_model.RegisterViewModel
import com.symeza.eom.ui.schoolu640schedule_fragment.view_model.SchoolScheduleViewModel
import com.symeza.eom.ui.send_chat_fragment.view_model.SendChatViewModel
import com.symeza.eom.ui.splash_activity.view_model.SplashViewModel
import com.symeza.eom.ui.upcoming_events_fragment.EventsViewModel
import com.symeza.eom.ui.user_profile_fragment.view_model.UserProfileViewModel
import com.symeza.eom.ui.videos_fragment.VideosViewModel
import com.symeza.eom.ui.weekly_plans_archive.view_model.WeeklyPlansArchiveViewModel
import com.symeza.eom.ui.weekly_plans_fragment.view_model.WeeklyPlansViewModel
import com.symeza.eom.ui.work_paper_fragment.view_model.WorkPaperViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// Every view model is a factory that receives the shared MobileRepo.
val viewModelModule = module {
    // Koin keys each definition by the class named in it, so this entry answers only requests for
    // BaseViewModel itself; every other view model needs its own line below.
    viewModel { BaseViewModel(get()) }
    // The created instance is kept in the requesting owner's ViewModelStore, so the lambda runs
    // again only for a new owner, not on a configuration change.
    viewModel { SplashViewModel(get()) }
    viewModel { AboutSchoolViewModel(get()) }
    viewModel { ActivityViewModel(get()) }
    viewModel { BagStudentViewModel(get()) }
    viewModel { ChatsViewModel(get()) }
    viewModel { ContactUsViewModel(get()) }
    viewModel { DailyReportViewModel(get()) }
    viewModel { GalleryDetailsViewModel(get()) }
    viewModel { GalleryViewModel(get()) }
    viewModel { InvoicesViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { MyGalleryViewModel(get()) }
    viewModel { RegisterViewModel(get()) }
    viewModel { SchoolScheduleViewModel(get()) }
    viewModel { SendChatViewModel(get()) }
    viewModel { EventsViewModel(get()) }
    viewModel { UserProfileViewModel(get()) }
    viewModel { WeeklyPlansArchiveViewModel(get()) }
    viewModel { WeeklyPlansViewModel(get()) }
    viewModel { WorkPaperViewModel(get()) }
    viewModel { NotificationsViewModel(get()) }
    // A view model left out of this list is not caught at compile time; its screen's lookup fails
    // when it runs.
    viewModel { VideosViewModel(get()) }
}
