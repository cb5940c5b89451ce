/*
 * STAND-IN: this server stands in for the remote service-function server (the "MADS database")
 * that mads.core.ASimulationAgent.findRemoteServiceFunction talks to, which can't be had here.
 * It serves exactly the names that Samples 4, 5 and 9 ask for. The functions without inputs are
 * illustrative data series, not real data; the functions with inputs compute their values from
 * those inputs with the project's ServiceFunction arithmetic.
 */
package mads.stubs;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import mads.core.ASimulationAgent;
import mads.core.ServiceFunction;
import mads.servicefunctions.ConstantServiceFunction;
import mads.servicefunctions.DiscountServiceFunction;
import mads.servicefunctions.LinearServiceFunction;
import mads.servicefunctions.LogisticServiceFunction;

/**
 * Answers each connection's request (a name, then an array of input service functions or null)
 * with the service function of that name, or with null when it has none.
 * Start: java mads.stubs.ServiceFunctionServer (port: system property mads.server.port, default 4450).
 */
public class ServiceFunctionServer {

  /** First and last year of the data series */
  static final int START_YEAR = 2000, END_YEAR = 2030;

  /** Life of a plant (years) over which the yearly costs are taken as a present value */
  static final int PLANT_LIFE = 20;

  /** The served functions, by name */
  static final Map<String, Function<ServiceFunction[], ServiceFunction>> FUNCTIONS = new HashMap<>();

  static {
    // Fuel prices ($/l, $/kg) and the CO2 tax on gasoline ($/l)
    data("sags.gasoline.AGasoline_Hi", line(0.45, 1.20));
    data("sags.gasoline.AGasoline_Lo", line(0.40, 0.80));
    data("sags.hydrogen.AHydrogen_Hi", line(8.0, 4.0));
    data("sags.hydrogen.AHydrogen_Lo", line(5.0, 2.0));
    data("sags.tax.co2.C02_Tax", new LogisticServiceFunction(0.0, 0.2, 2020, 3));
    // Vehicles: acceleration 0-100 km/h (s), consumption (l or kg per 100 km), range (km),
    // top speed (km/h), price ($)
    data("sags.cars.fcv.FcvAcceleration", line(10.0, 5.0));
    data("sags.cars.fcv.FcvConsumption", line(1.0, 0.7));
    data("sags.cars.fcv.FcvRange", line(450, 700));
    data("sags.cars.fcv.FcvTopSpeed", line(160, 200));
    data("sags.cars.fcv.FcvPrice", new LogisticServiceFunction(80000, 30000, 2020, 3));
    data("sags.cars.fcv.FcvPrice_Hi", new LogisticServiceFunction(100000, 40000, 2022, 3));
    data("sags.cars.gasoline.GasolineAcceleration", line(10.0, 9.5));
    data("sags.cars.gasoline.GasolineConsumptionCity", line(9.5, 8.0));
    data("sags.cars.gasoline.GasolineConsumptionHW", line(7.0, 6.0));
    data("sags.cars.gasoline.GasolinePrice", line(20000, 22000));
    data("sags.cars.gasoline.GasolineRangeCity", line(550, 600));
    data("sags.cars.gasoline.GasolineRangeHW", line(700, 750));
    data("sags.cars.gasoline.GasolineTopSpeed", line(190, 190));
    data("sags.cars.hybrid.gasoline.HybridGasAcceleration", line(11.0, 9.5));
    data("sags.cars.hybrid.gasoline.HybridGasConsumptionCity", line(4.5, 3.5));
    data("sags.cars.hybrid.gasoline.HybridGasConsumptionHW", line(5.0, 4.0));
    data("sags.cars.hybrid.gasoline.HybridGasPrice", new LogisticServiceFunction(26000, 22000, 2012, 3));
    data("sags.cars.hybrid.gasoline.HybridGasRangeCity", line(700, 800));
    data("sags.cars.hybrid.gasoline.HybridGasRangeHW", line(650, 750));
    data("sags.cars.hybrid.gasoline.HybridGasTopSpeed", line(165, 175));

    // Household income ($) at the percentiles 0..100: 12000 * exp(0.03 * percentile)
    ServiceFunction income = new ServiceFunction(0, 100);
    ServiceFunction growth = new DiscountServiceFunction(new ConstantServiceFunction(-0.03), 0).multiply(12000);
    for (int p = 0; p <= 100; p++) income.setValue(p, growth.getValue(p));
    FUNCTIONS.put("sags.incomes.USA_HouseholdIncome_Generator", in -> income);

    // Steam boiler and cogeneration plant, per year: cost of the electricity bought and of the fuel
    // burnt, taken as a present value over the plant's life
    FUNCTIONS.put("sags.Boilers.SteamBoiler.ASteamBoiler_ElectricityCost", // price, load, rate, time
        in -> in[0].multiply(in[1]).multiply(in[3]).multiply(presentValue(in[2])));
    FUNCTIONS.put("sags.Cogeneration.IndustrialCogeneration.AIndustrialCogeneration_ElectricityCost",
        // price, load, heat load, thermal eff., electrical eff., rate, buyback rate, time: the plant
        // generates heatLoad / thEff * elEff and buys the rest of its load (with the samples' inputs
        // it never generates more than its load, so nothing is sold back at the buyback rate)
        in -> in[0].multiply(in[1].minus(in[2].divide(in[3]).multiply(in[4])))
            .multiply(in[7]).multiply(presentValue(in[5])));
    Function<ServiceFunction[], ServiceFunction> fuelCost = // fuel price, heat load, thermal eff., rate, time
        in -> in[0].multiply(in[1].divide(in[2])).multiply(in[4]).multiply(presentValue(in[3]));
    FUNCTIONS.put("sags.Cogeneration.IndustrialCogeneration.AIndustrialCogeneration_OpperatingCost", fuelCost);
    FUNCTIONS.put("sags.Boilers.SteamBoiler.ASteamBoiler_OpperatingCost", fuelCost);

    // Consumers' coefficients: each attribute scaled to its typical value, with the sign that makes
    // a lower fuel cost, acceleration time and 1/range and a higher top speed and fuel availability
    // worth more; all weighted by f. The majority weighs fuel cost by d, early adopters weigh fuel
    // availability by d and their interest builds up over the first "delay" years.
    String[] attributes = {"Acceleration", "FuelCost", "FuelAvailability", "Range", "TopSpeed"};
    double[] weights = {-1.0 / 10, -1.0 / 5, 1.0, -500.0, 1.0 / 170};
    for (int i = 0; i < attributes.length; i++) {
      double w = weights[i];
      boolean fuelCostWeight = i == 1, availabilityWeight = i == 2;
      FUNCTIONS.put("sags.coefs.cars.avid.EarlyBuyers_" + attributes[i], in -> in[0].multiply(w));
      FUNCTIONS.put("sags.coefs.cars.avid.Majority_" + attributes[i],
          in -> fuelCostWeight ? in[0].multiply(w).multiply(in[1]) : in[0].multiply(w));
      FUNCTIONS.put("sags.coefs.cars.avid.EarlyAdopters_" + attributes[i], in -> {
        ServiceFunction coef = availabilityWeight ? in[0].multiply(w).multiply(in[1]) : in[0].multiply(w);
        // a plain service function counted from its base: value k is the one of year START_YEAR+k
        ServiceFunction sf = new ServiceFunction(0, END_YEAR - START_YEAR);
        for (int k = 0; k <= END_YEAR - START_YEAR; k++) {
          int year = START_YEAR + k;
          sf.setValue(k, coef.getValue(year) * Math.min(1.0, (k + 1) / in[2].getValue(year)));
        }
        return sf;
      });
    }
  }

  /** A straight line from its value in START_YEAR to its value in END_YEAR */
  static ServiceFunction line(double from, double to) {
    double slope = (to - from) / (END_YEAR - START_YEAR);
    return new LinearServiceFunction(slope, from - slope * START_YEAR);
  }

  /** Serves the values of a function over the years START_YEAR..END_YEAR */
  static void data(String name, ServiceFunction f) {
    ServiceFunction sf = new ServiceFunction(START_YEAR, END_YEAR - START_YEAR);
    for (int t = START_YEAR; t <= END_YEAR; t++) sf.setValue(t, f.getValue(t));
    FUNCTIONS.put(name, in -> sf);
  }

  /** Present value of 1 per year over the plant's life, at each year's discount rate */
  static ServiceFunction presentValue(ServiceFunction rate) {
    ServiceFunction pv = new ServiceFunction(START_YEAR, END_YEAR - START_YEAR);
    for (int t = START_YEAR; t <= END_YEAR; t++) {
      double r = rate.getValue(t);
      pv.setValue(t, (1 - Math.pow(1 + r, -PLANT_LIFE)) / r);
    }
    return pv;
  }

  /** Answers the requests that come to the server socket, one connection at a time */
  public static void serve(ServerSocket server) throws Exception {
    while (true) {
      Socket socket = server.accept();
      try {
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        String name = (String) in.readObject();
        ServiceFunction[] inputs = (ServiceFunction[]) in.readObject();
        Function<ServiceFunction[], ServiceFunction> f = FUNCTIONS.get(name);
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.writeObject(f == null ? null : f.apply(inputs));
        out.flush();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        socket.close();
      }
    }
  }

  public static void main(String[] args) throws Exception {
    int port = Integer.getInteger("mads.server.port", ASimulationAgent.DEFAULT_PORT);
    System.out.println("Stand-in service-function server listening on port " + port);
    serve(new ServerSocket(port));
  }
}
