/*
 * Builds and runs a vehicle-market diffusion simulation in which gasoline, gasoline-hybrid and
 * fuel cell vehicles are offered to a small-world network of consumers from START_YEAR to
 * END_YEAR, then plots the adoption paths. doWork looks up service functions by name, combines
 * them into five characteristics per product, creates four suppliers, and creates N_CONSUMERS
 * consumers whose valuation functions depend on an income group set by GenCategAndIncome. The FCV
 * product's fuel-availability characteristic is an empty ServiceFunction shared with
 * H2StationsSupplier. Each year that supplier writes a value into it, based on the FCV supplier's
 * sales in the previous year. Incomes are drawn from an unseeded static Random, so group
 * membership is not reproducible between runs.
 */
package mads.samples;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import mads.consumers.AttributeValuatingConsumer;
import mads.core.ASimulationAgent;
import mads.core.ComplexInteractionSimulation;
import mads.core.ComplexInteractionSimulationResult;
import mads.core.Consumer;
import mads.core.Product;
import mads.core.ServiceFunction;
import mads.core.ServiceNetworkFunction;
import mads.core.Supplier;
import mads.networks.WattsSmallWorldNetworkGenerator;
import mads.servicefunctions.ConstantServiceFunction;
import mads.suppliers.ProductModifyingSupplier;
import mads.suppliers.SimpleAdaptiveSupplier;
import mads.suppliers.VirtualSupplier;

/**
 * <p>
 * A fuel cell vehicles diffusion simulation. Gasoline, gasoline-hybrid and fuel
 * cell vehicles compete for a network of consumers split into early adopters,
 * early buyers and majority according to their income.
 * </p>
 * <p>
 * H2 infrastructure does not follow a predefined pattern but is developed
 * dynamically by a hydrogen supplier, which increases the availability of
 * hydrogen roughly in line with the increases in FCV sales.
 * </p>
 */
public class Sample9_FCVDiffusionSimulation extends ASimulationAgent {

    /**
     * Scales the whole population: N_CONSUMERS is 50 times this value, so 2500 consumers.
     */
    final int CONSUMER_NETWORK_SIZE = 50; // size of the consumer network

    /**
     * 50 * 50 = 2500. This sets the length of the consumer arrays and of the GenCategAndIncome
     * arrays, and it is the divisor that turns FCV sales into an adoption share in
     * H2StationsSupplier.
     */
    final int N_CONSUMERS = 50 * CONSUMER_NETWORK_SIZE; // size of the
    // simulation

    // Income definition
    final int RICH_TRSH = 75000; // rich threshold
    /**
     * Incomes at or above this count as very rich. Incomes strictly between RICH_TRSH and this
     * count as rich, so an income of exactly 75000 is counted in neither group.
     */
    final int VERYRICH_TRSH = 150000; // very rich threshold
    final double INCOME_FRACTION_ON_CAR = 0.08; // fraction of income spent on
    // a car

    final double EARLY_ADOPTERS_PERCENT = 2.0; // early adopters represent the
    // 2% of the richest consumers
    final double EARLY_BUYERS_PERCENT = 12.0; // early buyers represent the 12%
    // of the rich and very rich consumers

    // consumers' groups
    final int GROUP_EARLY_ADOPTERS = 0; // non-price sensitive consumers
    final int GROUP_EARLY_BUYERS = 1; // price sensitive consumers
    /**
     * Every consumer starts in this group, and any consumer not promoted to group 0 or 1 gets the
     * majority valuation functions.
     */
    final int GROUP_MAJORITY = 2; // majority group

    // time bounds
    final int START_YEAR = 2000;
    final int END_YEAR = 2030;

    /**
     * SCALE = 2500 / 9000000 ≈ 0.000278, the factor that shrinks segment-level capacities down to
     * the simulated population.
     */
    final long SEGMENT_SIZE = 9000000; // representative segment size
    final double SCALE = (double) N_CONSUMERS
            / SEGMENT_SIZE;

    // Hybrid introduction capacity
    final long HYBRID_INTRODUCTION_CAPACITY = Math
            .round(10000 * SCALE);
    /**
     * Hybrid capacity is round(10000 * 0.000278) = round(2.78) = 3 units, available from 2000.
     */
    final int HYBRID_INTRODUCTION_YEAR = 2000;
    final double HYBRID_SUPPLY_INC_COEF = 0.5;

    // Fcv introduction capacity
    final long FCV_INTRODUCTION_CAPACITY = Math
            .round(100000 * SCALE);
    /**
     * FCV capacity is round(100000 * 0.000278) = round(27.78) = 28 units, available from 2015.
     */
    final int FCV_INTRODUCTION_YEAR = 2015;
    final double FCV_SUPPLY_INC_COEF = 0.5;

    /**
     * Before this year, H2StationsSupplier writes the fixed START_INFRASTRUCTURE value. From this
     * year on it applies the sales-driven rule. The int year is compared against this double.
     */
    private static final double EXOG_START_YEAR = 2006;
    private static final double START_INFRASTRUCTURE = 0.0004; // Equivalent to
    // 0.04%
    private static final double GH2_MAX = 0.015; // Equivalent to 1.5%
    /**
     * Added every year in which FCV adoption does not exceed last year's infrastructure, so
     * availability keeps growing even without demand pressure.
     */
    private static final double GH2_EXOG = 0.001; // Equivalent to 0.1%
    /**
     * Multiplies last year's change in infrastructure. For example, with 0.002 in one year and
     * 0.001 the year before, the next value is 0.002 + 1.5 * 0.001 + 0.001 = 0.0045.
     */
    private static final double V = 1.5;
    // replacement period of four years
    final int REPLACE_PERIOD = 4;

    /**
     * Constant parameters passed to the remote coefficient functions. Early adopters get f, d and
     * delay, early buyers get only f, and the majority gets f and d.
     */
    ServiceFunction f = new ConstantServiceFunction(0.25), // F
            delay = new ConstantServiceFunction(5), // delay
            d = new ConstantServiceFunction(0.25); // D

    /**
     * Static and unseeded, so it is shared by every instance and gives different income draws on
     * each run.
     */
    static Random rand = new Random();

    @Override
    public void doWork() {
        /*
         * A Fuel Cell Vehicles diffusion simulation
         */

        /*
         * Retrieving service functions from MADS database
         */
        ServiceFunction sfGasoline_Hi = findRemoteServiceFunction(
                "sags.gasoline.AGasoline_Hi");
        findRemoteServiceFunction(
                "sags.gasoline.AGasoline_Lo");

        findRemoteServiceFunction(
                "sags.hydrogen.AHydrogen_Hi");
        // Used as the hydrogen price that turns FCV consumption into a fuel-cost characteristic.
        ServiceFunction sfHydrogen_Lo = findRemoteServiceFunction(
                "sags.hydrogen.AHydrogen_Lo");

        ServiceFunction sfFcvAcceleration = findRemoteServiceFunction(
                "sags.cars.fcv.FcvAcceleration");
        ServiceFunction sfFcvConsumption = findRemoteServiceFunction(
                "sags.cars.fcv.FcvConsumption");
        ServiceFunction sfFcvRange = findRemoteServiceFunction(
                "sags.cars.fcv.FcvRange");
        ServiceFunction sfFcvTopSpeed = findRemoteServiceFunction(
                "sags.cars.fcv.FcvTopSpeed");
        ServiceFunction sfFcvPrice = findRemoteServiceFunction(
                "sags.cars.fcv.FcvPrice");
        findRemoteServiceFunction(
                "sags.cars.fcv.FcvPrice_Hi"); // high price

        ServiceFunction sfGasolineAcceleration = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineAcceleration");
        ServiceFunction sfGasolineConsumptionCity = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineConsumptionCity");
        ServiceFunction sfGasolineConsumptionHW = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineConsumptionHW");
        ServiceFunction sfGasolinePrice = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolinePrice");
        ServiceFunction sfGasolineRangeCity = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineRangeCity");
        ServiceFunction sfGasolineRangeHW = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineRangeHW");
        ServiceFunction sfGasolineTopSpeed = findRemoteServiceFunction(
                "sags.cars.gasoline.GasolineTopSpeed");

        ServiceFunction sfHybridGasAcceleration = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasAcceleration");
        ServiceFunction sfHybridGasConsumptionCity = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasConsumptionCity");
        ServiceFunction sfHybridGasConsumptionHW = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasConsumptionHW");
        ServiceFunction sfHybridGasPrice = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasPrice");
        ServiceFunction sfHybridGasRangeCity = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasRangeCity");
        ServiceFunction sfHybridGasRangeHW = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasRangeHW");
        ServiceFunction sfHybridGasTopSpeed = findRemoteServiceFunction(
                "sags.cars.hybrid.gasoline.HybridGasTopSpeed");

        // combined values: 45% city, 55% highway
        ServiceFunction sfGasolineConsumption = sfGasolineConsumptionCity.multiply(0.45)
                .plus(sfGasolineConsumptionHW.multiply(0.55));
        // Each combined value weights city and highway figures 45/55. For example, 10 city and 6
        // highway give 0.45 * 10 + 0.55 * 6 = 7.8.
        ServiceFunction sfHybridGasConsumption = sfHybridGasConsumptionCity.multiply(0.45)
                .plus(sfHybridGasConsumptionHW.multiply(0.55));
        ServiceFunction sfGasolineRange = sfGasolineRangeCity.multiply(0.45)
                .plus(sfGasolineRangeHW.multiply(0.55));
        ServiceFunction sfHybridGasRange = sfHybridGasRangeCity.multiply(0.45)
                .plus(sfHybridGasRangeHW.multiply(0.55));

        // fake service function - will be recomputed by fuel cell suppliers. We
        // need to define it here because some fuel cells vehicles features
        // depends on an infrastructure indicator.
        ServiceFunction sfFcvFuelAvailability = new ServiceFunction();

        // The early-adopter coefficient functions take all three parameters f, d and delay.
        ServiceFunction sfAvidEarlyAdopters_Acceleration = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyAdopters_Acceleration",
                new ServiceFunction[]{this.f, this.d, this.delay});
        ServiceFunction sfAvidEarlyAdopters_FuelCost = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyAdopters_FuelCost",
                new ServiceFunction[]{this.f, this.d, this.delay});
        ServiceFunction sfAvidEarlyAdopters_FuelAvailability = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyAdopters_FuelAvailability",
                new ServiceFunction[]{this.f, this.d, this.delay});
        ServiceFunction sfAvidEarlyAdopters_Range = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyAdopters_Range",
                new ServiceFunction[]{this.f, this.d, this.delay});
        ServiceFunction sfAvidEarlyAdopters_TopSpeed = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyAdopters_TopSpeed",
                new ServiceFunction[]{this.f, this.d, this.delay});

        // Only the five early-adopter coefficient functions get setBase(START_YEAR). The
        // early-buyer and majority functions are used as returned by the lookup.
        sfAvidEarlyAdopters_Acceleration.setBase(this.START_YEAR);
        sfAvidEarlyAdopters_FuelCost.setBase(this.START_YEAR);
        sfAvidEarlyAdopters_FuelAvailability.setBase(this.START_YEAR);
        sfAvidEarlyAdopters_Range.setBase(this.START_YEAR);
        sfAvidEarlyAdopters_TopSpeed.setBase(this.START_YEAR);

        // The early-buyer coefficient functions take only the f parameter.
        ServiceFunction sfAvidEarlyBuyers_Acceleration = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyBuyers_Acceleration",
                new ServiceFunction[]{this.f});
        ServiceFunction sfAvidEarlyBuyers_FuelAvailability = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyBuyers_FuelAvailability",
                new ServiceFunction[]{this.f});
        ServiceFunction sfAvidEarlyBuyers_FuelCost = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyBuyers_FuelCost",
                new ServiceFunction[]{this.f});
        ServiceFunction sfAvidEarlyBuyers_Range = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyBuyers_Range",
                new ServiceFunction[]{this.f});
        ServiceFunction sfAvidEarlyBuyers_TopSpeed = findRemoteServiceFunction(
                "sags.coefs.cars.avid.EarlyBuyers_TopSpeed",
                new ServiceFunction[]{this.f});

        // The majority coefficient functions take f and d, without delay.
        ServiceFunction sfAvidMajority_Acceleration = findRemoteServiceFunction(
                "sags.coefs.cars.avid.Majority_Acceleration",
                new ServiceFunction[]{this.f, this.d});
        ServiceFunction sfAvidMajority_FuelCost = findRemoteServiceFunction(
                "sags.coefs.cars.avid.Majority_FuelCost",
                new ServiceFunction[]{this.f, this.d});
        ServiceFunction sfAvidMajority_FuelAvailability = findRemoteServiceFunction(
                "sags.coefs.cars.avid.Majority_FuelAvailability",
                new ServiceFunction[]{this.f, this.d});
        ServiceFunction sfAvidMajority_Range = findRemoteServiceFunction(
                "sags.coefs.cars.avid.Majority_Range",
                new ServiceFunction[]{this.f, this.d});
        ServiceFunction sfAvidMajority_TopSpeed = findRemoteServiceFunction(
                "sags.coefs.cars.avid.Majority_TopSpeed",
                new ServiceFunction[]{this.f, this.d});

        ServiceFunction sfC02Tax = findRemoteServiceFunction(
                "sags.tax.co2.C02_Tax");

        // GenCategAndIncome evaluates this generator at an integer point from 0 to 100 to draw
        // each household income.
        ServiceFunction sfIncomeGenerator = findRemoteServiceFunction(
                "sags.incomes.USA_HouseholdIncome_Generator");

        /*
         * defining products
         *
         * Product characteristics are in the following order: 1- Acceleration;
         * 2- Consumption; 3- Range; 4- Maximal speed; 5- Fuel availability -
         * hydrogen for fuel cell vehicles and 1 for gasoline and hybrid vehicles
         */
        Product prodGasoline = new Product("gasoline");
        Product prodHybrid = new Product("hybrid");
        Product prodFcv = new Product("fcv");

        // The characteristic names given here must match the name strings passed to
        // AttributeValuatingConsumer, because each consumer pairs its coefficient functions with
        // these names by position.
        prodFcv.addCharact("acceleration", sfFcvAcceleration);
        // The "consumption" characteristic is consumption times the hydrogen price. This is why
        // consumers attach their FuelCost coefficient to the name "consumption".
        prodFcv.addCharact("consumption", sfFcvConsumption.multiply(sfHydrogen_Lo));

        // Range is stored as its reciprocal, so a range of 500 becomes 0.002 and a longer range
        // gives a smaller characteristic value.
        prodFcv.addCharact("range", new ConstantServiceFunction(1)
                .divide(sfFcvRange));
        prodFcv.addCharact("top_speed", sfFcvTopSpeed);
        // This is the same ServiceFunction object later handed to H2StationsSupplier, so the
        // values that supplier writes are what this characteristic reports.
        prodFcv.addCharact("fuelAvailability", sfFcvFuelAvailability);

        prodGasoline.addCharact("acceleration", sfGasolineAcceleration);
        // Gasoline and hybrid fuel cost is consumption times the high gasoline price plus the CO2
        // tax, so the tax raises the cost of both petrol products.
        prodGasoline.addCharact("consumption", sfGasolineConsumption
                .multiply(sfGasoline_Hi.plus(sfC02Tax)));
        prodGasoline.addCharact("range", new ConstantServiceFunction(1)
                .divide(sfGasolineRange));
        prodGasoline.addCharact("top_speed", sfGasolineTopSpeed);
        // Gasoline and hybrid cars have fuel availability fixed at 1 in every year, unlike the
        // FCV, whose availability evolves.
        prodGasoline.addCharact("fuelAvailability",
                new ConstantServiceFunction(1));

        prodHybrid.addCharact("acceleration", sfHybridGasAcceleration);
        prodHybrid.addCharact("consumption", sfHybridGasConsumption
                .multiply(sfGasoline_Hi.plus(sfC02Tax)));
        prodHybrid.addCharact("range", new ConstantServiceFunction(1)
                .divide(sfHybridGasRange));
        prodHybrid.addCharact("top_speed", sfHybridGasTopSpeed);
        prodHybrid.addCharact("fuelAvailability",
                new ConstantServiceFunction(1));

        /* --------------- Initializing the suppliers -------------- */

        Supplier gasolineSupplier = new VirtualSupplier(// fixed price
                "Gasoline Supplier", prodGasoline, sfGasolinePrice);
        // The hybrid supplier starts in 2000 with 3 units of capacity and uses growth coefficient
        // 0.5.
        Supplier hybridSupplier = new SimpleAdaptiveSupplier(
                "Hybrid Gasoline Supplier", prodHybrid, sfHybridGasPrice,
                this.HYBRID_INTRODUCTION_YEAR, this.HYBRID_INTRODUCTION_CAPACITY,
                this.HYBRID_SUPPLY_INC_COEF);

        // The FCV supplier starts in 2015 with 28 units. Its sell history is what
        // H2StationsSupplier reads to steer infrastructure growth.
        Supplier fcvSupplier = new SimpleAdaptiveSupplier("Fcv Supplier",
                prodFcv, sfFcvPrice, this.FCV_INTRODUCTION_YEAR,
                this.FCV_INTRODUCTION_CAPACITY, this.FCV_SUPPLY_INC_COEF);

        // Receives both the shared availability function and the FCV supplier, linking FCV sales
        // back to the FCV fuel-availability characteristic.
        Supplier stationsSupplier = new H2StationsSupplier(
                sfFcvFuelAvailability, fcvSupplier);

        // Building suppliers' collection
        Collection<Supplier> suppliersCollection = new ArrayList<Supplier>();
        suppliersCollection.add(gasolineSupplier);
        suppliersCollection.add(hybridSupplier);
        suppliersCollection.add(fcvSupplier);
        // Adding it to the suppliers collection is the only way the simulation receives
        // H2StationsSupplier.
        suppliersCollection.add(stationsSupplier);

        /* ------------------ Consumers Generation ------------------ */
        Consumer[] consumers = new Consumer[this.N_CONSUMERS];

        // Generating incomes and categories
        GenCategAndIncome categAndIncome = new GenCategAndIncome(
                sfIncomeGenerator);

        // We previously defined service functions for each consumers' group.
        // Here, we associate to each household the right service function,
        // according to its income:
        // - early adopters: 'very rich' consumers;
        // - early buyers: 'rich' consumers
        // - majority: other consumers

        for (int i = 0; i < this.N_CONSUMERS; i++) {

            // getting income and category
            double income = categAndIncome.getIncome(i);
            // getCateg returns an int widened to double, always 0, 1 or 2, so the exact equality
            // tests below match the int group constants.
            double group = categAndIncome.getCateg(i);

            // Associate to each consumer the right consumers' group
            if (group == GROUP_EARLY_ADOPTERS) {
                // The five functions and the five names are paired by position: acceleration,
                // FuelCost with "consumption", FuelAvailability, Range and TopSpeed. The last
                // argument is null for early adopters and early buyers.
                consumers[i] = new AttributeValuatingConsumer(
                        income, new ServiceFunction[]{
                        sfAvidEarlyAdopters_Acceleration,
                        sfAvidEarlyAdopters_FuelCost,
                        sfAvidEarlyAdopters_FuelAvailability,
                        sfAvidEarlyAdopters_Range,
                        sfAvidEarlyAdopters_TopSpeed},
                        new String[]{"acceleration", "consumption",
                                "fuelAvailability", "range", "top_speed"}, null);

            } else if (group == GROUP_EARLY_BUYERS) {
                consumers[i] = new AttributeValuatingConsumer(
                        income, new ServiceFunction[]{
                        sfAvidEarlyBuyers_Acceleration,
                        sfAvidEarlyBuyers_FuelCost,
                        sfAvidEarlyBuyers_FuelAvailability,
                        sfAvidEarlyBuyers_Range, sfAvidEarlyBuyers_TopSpeed},
                        new String[]{"acceleration", "consumption",
                                "fuelAvailability", "range", "top_speed"}, null);
            } else {
                // Majority consumers pass gasolineSupplier as the last argument, where the other
                // two groups pass null.
                consumers[i] = new AttributeValuatingConsumer(
                        income, new ServiceFunction[]{
                        sfAvidMajority_Acceleration,
                        sfAvidMajority_FuelCost,
                        sfAvidMajority_FuelAvailability,
                        sfAvidMajority_Range, sfAvidMajority_TopSpeed},
                        new String[]{"acceleration", "consumption",
                                "fuelAvailability", "range", "top_speed"},
                        gasolineSupplier);
            }
        }

		/* ---------------- Generating the Consumers Network ------------- */
        ServiceNetworkFunction snfConsumers = new WattsSmallWorldNetworkGenerator(
                this.N_CONSUMERS, 0.01, 4).generateNetwork();

		/* ---------------------- Run the Simulation -------------------- */
        // Building consumers' collection
        Collection<Consumer> consumersCollection = new ArrayList<Consumer>();
        // Copies the array into a collection in index order, the form the simulation constructor
        // takes.
        for (int i = 0; i < this.N_CONSUMERS; i++) {
            consumersCollection.add(consumers[i]);
        }

        ComplexInteractionSimulation sim = new ComplexInteractionSimulation(
                consumersCollection, snfConsumers, suppliersCollection,
                null);
        // Runs over the calendar years 2000 to 2030. H2StationsSupplier indexes its history array
        // by these same years.
        ComplexInteractionSimulationResult result = sim.run(this.START_YEAR,
                this.END_YEAR);

		/* ------------------------- Displaying results ------------------- */
        result.getConsProductAdoptionPath("gasoline").plot("Adoption percent",
                "Gasoline vehicle adoption");
        // Each adoption path is looked up by the product name given in its Product constructor.
        result.getConsProductAdoptionPath("hybrid").plot("Adoption percent",
                "Gasoline-Hybrid vehicle adoption");
        result.getConsProductAdoptionPath("fcv").plot("Adoption percent",
                "FCV vehicle adoption");
        // SEGMENT_SIZE / 100 is the integer 90,000, so one adoption percent becomes 90,000 vehicles.
        result.getConsProductAdoptionPath("hybrid")
                .multiply(SEGMENT_SIZE / 100)
                .plot("New sales", "Gasoline-Hybrid vehicle adoption");
    }

    /**
     * Sets the FCV hydrogen availability for each year. It writes a value into the shared function
     * through modifyAttribute and records that value by year so later years can read the previous
     * one or two.
     */
    class H2StationsSupplier extends ProductModifyingSupplier {

        private Supplier fcvSupplier;
        /**
         * Indexed directly by calendar year, so years up to 2030 are valid. Entries for years in
         * which modifyAttribute did not run stay 0.
         */
        private double[] infrastrHistory = new double[2031];

        public H2StationsSupplier(ServiceFunction sfH2Availability,
                                  Supplier fcvSupplier) {

            // Hands the availability function to the superclass as the attribute this supplier
            // modifies.
            super("H2InfrastructureSupplier", sfH2Availability);
            this.fcvSupplier = fcvSupplier;

        }

        /**
         * Before 2006 it writes 0.0004. From 2006 it compares last year's FCV adoption share with
         * last year's infrastructure. If adoption is ahead, it jumps by GH2_MAX; otherwise it
         * extrapolates. For example, 50 sales in the previous year give 50 / 2500 = 0.02, which is
         * above 0.0004, so the value becomes 0.0154. In 2006 with no sales, and 2004 and 2005 both
         * recorded at 0.0004, the value is 0.0004 + 1.5 * 0 + 0.001 = 0.0014.
         */
        @Override
        protected void modifyAttribute(ServiceFunction sfH2Availability) {

            if (time < EXOG_START_YEAR) {
                sfH2Availability.setValue(time,
                        START_INFRASTRUCTURE);
            } else {
                // Last year's sales are cast to double before dividing by 2500, so the share keeps
                // its fraction.
                double fcvCurrentAdoption = ((double) fcvSupplier
                        .getSellHistory(time - 1) / N_CONSUMERS);

                // A positive gap means last year's adoption share exceeded last year's
                // infrastructure level.
                double fcvInfrastructureGap = fcvCurrentAdoption
                        - infrastrHistory[time - 1];

                if (fcvInfrastructureGap > 0) {
                    // The step is always GH2_MAX, whatever the size of the gap.
                    sfH2Availability.setValue(time, infrastrHistory[time - 1]
                            + GH2_MAX);
                } else {
                    // Reads the two previous years, so the entries for time - 1 and time - 2 must
                    // already hold the values written in those years.
                    sfH2Availability
                            .setValue(
                                    time,
                                    infrastrHistory[time - 1]
                                    + V
                                    * (infrastrHistory[time - 1] - infrastrHistory[time - 2])
                                    + GH2_EXOG);
                }

            }
            // history
            infrastrHistory[time] = sfH2Availability.getValue(time);

        }
    }

    /**
     * Internal class for generating consumers' category and income
     */
    class GenCategAndIncome {

        /**
         * Holds one group code per consumer index. The codes are filled once by compute and then
         * only read.
         */
        private int categs[] = new int[N_CONSUMERS];
        private double incomes[] = new double[N_CONSUMERS];
        private ServiceFunction incomeGenerator;
        /**
         * Counts of very rich and rich incomes from the first pass, used to size the two promoted
         * groups.
         */
        private int sum_veryRich = 0;
        private int sum_rich = 0;

        /**
         * All incomes and groups are computed here, so the getters can be called right after
         * construction.
         */
        public GenCategAndIncome(ServiceFunction incomeGenerator) {
            this.incomeGenerator = incomeGenerator;
            compute();
        }

        public double getIncome(int index) {
            return incomes[index];
        }

        public double getCateg(int index) {
            return categs[index];
        }

        /**
         * Works in two passes. The first draws every income and counts the rich and very rich. The
         * second promotes consumers in index order: first to early adopters, then to early buyers.
         */
        private void compute() {

            // generate random income and category
            for (int i = 0; i < N_CONSUMERS; i++) {
                // rand.nextInt(101) picks an integer from 0 to 100 inclusive as the point at which
                // the generator is evaluated.
                incomes[i] = incomeGenerator
                        .getValue(rand.nextInt(101));
                // Everyone starts in the majority group, and later loops only promote consumers
                // who are still in it.
                categs[i] = GROUP_MAJORITY;
                if (incomes[i] >= VERYRICH_TRSH) {
                    sum_veryRich++;
                } else if (incomes[i] < VERYRICH_TRSH
                        & incomes[i] > RICH_TRSH) {
                    sum_rich++;
                }
            }

            // Percentages of all consumers. For example, 250 rich among 2500 gives 10.0.
            double richPercent = 100
                    * (double) sum_rich
                    / N_CONSUMERS;
            double veryRichPercent = 100
                    * (double) sum_veryRich
                    / N_CONSUMERS;

            // we have to correct the percentage due to the distribution of the
            // other income categories.
            double adjEarlyAdopters = sum_veryRich
                    * (100 / veryRichPercent)
                    * EARLY_ADOPTERS_PERCENT
                    / 100;
            // Both targets reduce to fixed shares of the whole population. sum * (100 / (100 * sum
            // / N)) equals N, so there are 2500 * 2 / 100 = 50 early adopters and 2500 * 12 / 100
            // = 300 early buyers. If a count is 0, the percent is 0, 100 / 0 is Infinity, and the
            // target becomes NaN.
            double adjEarlyBuyers = (sum_veryRich + sum_rich)
                    * (100 / (veryRichPercent + richPercent))
                    * EARLY_BUYERS_PERCENT
                    / 100;

            // enumerate early adopters
            int total = 0;
            // Scans in index order, promoting very rich consumers until 50 are reached. If fewer
            // exist, every very rich consumer is promoted.
            for (int i = 0; i < N_CONSUMERS; i++) {
                if (incomes[i] >= VERYRICH_TRSH
                        & categs[i] == GROUP_MAJORITY) {
                    categs[i] = GROUP_EARLY_ADOPTERS;
                    total++;
                }

                // The check runs after every index. With a NaN target the comparison is never
                // true, so the loop runs to the end.
                if (total >= adjEarlyAdopters) {
                    break;
                }
            }

            // enumerate early buyers
            total = 0;
            // Any income of at least 75000 still in the majority qualifies, including very rich
            // consumers not taken as early adopters and incomes of exactly 75000.
            for (int i = 0; i < N_CONSUMERS; i++) {
                if (incomes[i] >= RICH_TRSH
                        & categs[i] == GROUP_MAJORITY) {
                    categs[i] = GROUP_EARLY_BUYERS;
                    total++;
                }
                // Stops after 300 promotions. If fewer consumers qualify, the loop simply reaches
                // the end of the array.
                if (total >= adjEarlyBuyers) {
                    break;
                }
            }

        }
    }

}
